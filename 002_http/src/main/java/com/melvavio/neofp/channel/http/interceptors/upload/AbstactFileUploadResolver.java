/*
 * Stores uploaded multipart files on the server and returns one index value per stored file.
 * doWriteFiles first resolves the target directory through checkFileExist, which refuses any sub
 * directory with a ".." segment via leavesBaseDir and creates the directory when it cannot be
 * found. It then writes each file under its bare name and passes that name and the directory path
 * to the subclass hook generatedFileIndex. Any failure along the way is rethrown as an
 * IcsRuntimeException with code ICSHP8000 carrying the configured upload directory.
 */
package com.melvavio.neofp.channel.http.interceptors.upload;

import com.melvavio.neofp.IcsRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 抽象处理文件
 * 
 * <p>
 * 1.将上传文件存储到服务器
 * <p>
 * 2.设置结果对象
 * 
 * 
 */
public abstract class AbstactFileUploadResolver implements FileUploadResolver {
	private static String UPLOAD_DIR = "uploadFiles";
	/**
	 * Put in front of the upload directory when useContextPath is set, so the default
	 * "uploadFiles" is looked up as "/../../uploadFiles" through the class loader.
	 */
	private static String PARENT_DIR = "/../../";
	private String uploadDir = UPLOAD_DIR;
	private boolean useContextPath = true;

	public void setUseContextPath(boolean flag) {
		this.useContextPath = flag;
	}

	public void setUploadDir(String dir) {
		this.uploadDir = dir;
	}

	/**
	 * Returns a List with one entry per written file, in map key order; null files and names left
	 * blank after stripping the client path are skipped, so an empty map yields an empty list.
	 */
	public final Object doWriteFiles(Map<String, MultipartFile> map,
			String subDirs) throws IcsRuntimeException {
		// Declared outside the loop so the finally block can close a stream left open when a write
		// throws; it is set back to null after each close so it is not closed twice.
		FileOutputStream bos = null;
		try {
			// 创建上传文件目录
			File sourceDir = checkFileExist(subDirs);

			List<Object> fileIndexList = new ArrayList<Object>();
			for (String fileName : map.keySet()) {
				MultipartFile theFile = map.get(fileName);
				if (theFile == null)
					continue;

				// 文件名，只保留最后一段，去掉客户端带来的路径
				String theFileName = StringUtils.getFilename(StringUtils
						.cleanPath(theFile.getOriginalFilename()));
				// cleanPath turns backslashes into slashes first, so a client name "C:\docs\a.txt"
				// ends up as "a.txt"; a name with no text left is skipped.
				if (!StringUtils.hasText(theFileName))
					continue;

				// 写文件
				File output = new File(sourceDir, theFileName);
				// The index is generated only after the bytes are written, so a failing write
				// leaves no index entry (or database row) behind for that file.
				bos = new FileOutputStream(output);
				// The whole upload is written in one call from its byte array, and a file of the
				// same name already in the directory is replaced.
				bos.write(theFile.getBytes());
				bos.flush();
				bos.close();
				bos = null;
				// 生成文件索引
				fileIndexList.add(generatedFileIndex(output.getName(), sourceDir
						.getAbsolutePath()));
			}
			return fileIndexList;
		} catch (Exception e) {
			throw new IcsRuntimeException("ICSHP8000",new String[]{uploadDir},"upload file error");
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					throw new IcsRuntimeException("ICSHP8001","close file error");
				}
			}
		}
	}

	/**
	 * 生成文件索引，对于需要生成的结果对象
	 * 
	 * @param fileName
	 *            文件名称
	 * @param parentPath
	 *            文件位置
	 * @return 索引值或索引对象
	 * @throws IcsRuntimeException
	 */
	protected abstract Object generatedFileIndex(String fileName,
			String parentPath) throws IcsRuntimeException;

	/**
	 * 创建目录路径
	 * 
	 * @param subDirs
	 * @return
	 * @throws IOException
	 */
	private File checkFileExist(String subDirs) throws IOException {
		// With the defaults and subDirs "img/a", the path becomes "/../../uploadFiles/img/a".
		String path = uploadDir;
		if (useContextPath) {
			path = new StringBuilder(PARENT_DIR).append(uploadDir).toString();
		}
		if (StringUtils.hasText(subDirs)) {
			// Checked before the path is joined, so "a/../../x" is refused with an IOException,
			// which doWriteFiles turns into ICSHP8000.
			if (leavesBaseDir(subDirs)) {
				throw new IOException("invalid sub directory: " + subDirs);
			}
			path = new StringBuilder(path).append("/").append(subDirs)
					.toString();
		}
		Resource resource = null;
		File sourceDir = null;
		try {
			// A path the class loader can find is turned into a File as is; a missing resource
			// makes this step throw and sends control to the fallback below.
			resource = new UrlResource(getClass().getClassLoader().getResource(
					path));
			sourceDir = resource.getFile();
		} catch (Exception e) {

			// Fallback: take the file system location of PARENT_DIR and append the rest of the
			// path, or use the path as a plain file path when the context path is off; directories
			// are only created here.
			if (useContextPath) {
				resource = new UrlResource(getClass().getClassLoader()
						.getResource(PARENT_DIR));
				// The same path, upload directory and any subDirs, under the context path.
				sourceDir = new File(resource.getFile(), path.substring(PARENT_DIR.length()));
			} else {
				sourceDir = new File(path);
			}
			if (!sourceDir.exists()) {
				// 如果文件不存在创建文件
				sourceDir.mkdirs();
			} else {
				if (!sourceDir.isDirectory()) {
					// 如果文件不是目录创建目录
					sourceDir.mkdirs();
				}
			}
		}
		return sourceDir;
	}

	/**
	 * 判断子目录是否指向上传目录之外
	 * 
	 * @param subDirs
	 * @return
	 */
	private static boolean leavesBaseDir(String subDirs) {
		// cleanPath collapses inner segments first, so "a/../b" becomes "b" and passes, while
		// "../b" or "a/../../b" keep a ".." segment and are rejected.
		String cleaned = StringUtils.cleanPath(subDirs);
		for (String part : StringUtils.delimitedListToStringArray(cleaned, "/")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}
}
