/*
 * Sends form POSTs with HttpURLConnection: post URL-encodes fields into one body, and postFile
 * builds a multipart body in memory. Both build the full body first so its exact length can be
 * declared. Both then open a connection through open, write the body, and read the reply through
 * readResponse, which also rejects non-2xx statuses.
 */
package com.dranovan.baselib.http;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP表单提交：普通表单和带文件的multipart表单
 */
public class SocketHttpRequester {

	/**
	 * Milliseconds, used for both the connect and read timeouts.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * 提交表单（application/x-www-form-urlencoded）
	 *
	 * @return 响应内容
	 */
	public static byte[] post(String path, Map<String, String> params, String encoding) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair but the first, e.g. a=1&b=2.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
			}
		}
		byte[] data = body.toString().getBytes(encoding);
		HttpURLConnection conn = open(path);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		// The declared length must match the bytes written exactly; the body is sent without
		// chunking.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		return readResponse(conn);
	}

	/**
	 * 提交带文件的表单（multipart/form-data，文本字段UTF-8）
	 *
	 * @return 响应内容
	 */
	public static String postFile(String path, Map<String, String> params, FormFile[] files) throws Exception {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// The whole body, file contents included, is held in memory before sending.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				if (file == null) {
					continue;
				}
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n");
				InputStream in = new FileInputStream(file.getFile());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				// Each file's bytes are followed by CRLF before the next boundary.
				write(out, "\r\n");
			}
		}
		// The closing boundary ends with two dashes.
		write(out, "--" + boundary + "--\r\n");
		HttpURLConnection conn = open(path);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(out.size());
		OutputStream body = conn.getOutputStream();
		out.writeTo(body);
		body.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return new String(readResponse(conn), "UTF-8");
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 读取响应内容；状态码不是2xx时抛出异常
	 */
	private static byte[] readResponse(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Integer division keeps the hundreds digit: 200 and 204 pass, while 304 or 500 throw.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				copy(in, data);
				return data.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Disconnect also runs on error paths, releasing the connection.
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String str) throws IOException {
		out.write(str.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at end of stream; each pass copies the bytes just read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
