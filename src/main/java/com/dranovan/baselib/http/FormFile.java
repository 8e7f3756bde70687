/*
 * Immutable description of one file part for SocketHttpRequester.postFile: the name sent to the
 * server, the local file whose bytes are copied, the form field, and its content type.
 */
package com.dranovan.baselib.http;

import java.io.File;

/**
 * 表单上传的文件
 */
public class FormFile {

	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	/**
	 * @param fileName      上传的文件名
	 * @param file          本地文件
	 * @param parameterName 表单字段名
	 * @param contentType   内容类型，为空时用 application/octet-stream
	 */
	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		// Only null is replaced; an empty string is kept.
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
