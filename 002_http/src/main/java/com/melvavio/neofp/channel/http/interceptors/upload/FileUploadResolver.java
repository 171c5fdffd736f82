package com.melvavio.neofp.channel.http.interceptors.upload;

import com.melvavio.neofp.IcsRuntimeException;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传处理接口
 * <p>
 * 用来保存上传文件并且将文件记录存储到数据库中，文件保存到uploadFiles目录下，如果subDirs不为空时<br>
 * 要在uploadFiles目录下新增目录，将文件保存到指定目录下
 * 
 * 
 */
public interface FileUploadResolver {

	/**
	 * 文件上传，并将文件索引号保存在数据中
	 * 
	 * @param map
	 * 				文件列表
	 * @param subDirs
	 * 				上传文件存放的子目录
	 * @throws IcsRuntimeException
	 */
	public Object doWriteFiles(Map<String, MultipartFile> map, String subDirs)
			throws IcsRuntimeException;

}
