/*
 * Supplies the index for each stored upload: with a SqlMap set it inserts a row built from the
 * file name and parent path and returns the primary key entry, otherwise it returns the joined
 * path.
 */
package com.melvavio.neofp.channel.http.interceptors.upload;

import com.melvavio.neofp.service.sqlmap.SqlMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传处理类
 * 
 * <p>
 * 1.将上传文件存储到服务器
 * <p>
 * 2.对上传文件存储数据库配置并设置上传文件索引
 * 
 *
 */
public class DefaultFileUploadResolver extends AbstactFileUploadResolver {

	private static String FILENAME_FIELD = "FILENAME";
	private static String PARENTPATH_FIELD = "PARENTPATH";
	private static String DEFAULT_INSERT_METHOD = "fileUpload.uploadFiles";
	private static String PRIMARY_FILE_ID = "id";

	private SqlMap sqlMap;
	private String fileNameKey = FILENAME_FIELD;
	private String filePathKey = PARENTPATH_FIELD;
	private String insertMethod = DEFAULT_INSERT_METHOD;
	private String primaryKey = PRIMARY_FILE_ID;

	public void setSqlMap(SqlMap sqlMap) {
		this.sqlMap = sqlMap;
	}

	public void setFileNameField(String fileName) {
		this.fileNameKey = fileName;
	}

	public void setFilePathField(String filePath) {
		this.filePathKey = filePath;
	}

	public void setInsertMethod(String methodName) {
		this.insertMethod = methodName;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	protected Object generatedFileIndex(String fileName, String parentPath) {
		// The same map is inserted and then read back, so an id is only returned when the mapped
		// insert writes the generated key into it under primaryKey; otherwise the result is null.
		if (sqlMap != null) {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put(fileNameKey, fileName);
			dataMap.put(filePathKey, parentPath);
			sqlMap.insert(insertMethod, dataMap);
			return dataMap.get(primaryKey);
		}
		// Without a SqlMap, parentPath "/srv/uploadFiles" and "a.txt" give
		// "/srv/uploadFiles/a.txt".
		return new StringBuilder(parentPath).append("/").append(fileName)
				.toString();
	}
}
