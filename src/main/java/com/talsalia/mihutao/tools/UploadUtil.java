/*
 * One shared instance holds the listener. uploadFile checks that the file exists and reports a
 * missing file at once on the caller's thread. Otherwise it starts a thread that writes each form
 * field, then the file part, then the closing boundary. Progress comes through initUpload and
 * onUploadProcess, and the outcome through onUploadDone with one of the three codes, all called
 * from that thread.
 */
package com.talsalia.mihutao.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with its form fields as multipart/form-data on a background thread and reports to the listener.
 */
public class UploadUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static UploadUtil uploadUtil;
	/**
	 * Whole seconds, truncated, of the latest upload attempt, shared across instances and set on
	 * both success and failure.
	 */
	private static int requestTime = 0;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * Set the listener before calling uploadFile, because every report goes straight to it.
	 */
	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/** Seconds the last upload took. */
	public static int getRequestTime() {
		return requestTime;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final File file = new File(filePath);
		if (!file.exists()) {
			sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, params);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params) {
		long start = System.currentTimeMillis();
		// A random UUID as the boundary keeps the separator from turning up in the field values or
		// file bytes by chance.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// initUpload receives the file length in bytes as an int, then onUploadProcess
			// receives the running total after each chunk. A 10000-byte file read in full
			// 4096-byte chunks reports 4096, 8192 and 10000.
			onUploadProcessListener.initUpload((int) file.length());
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int n, sent = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				onUploadProcessListener.onUploadProcess(sent);
			}
			in.close();
			// The boundary followed by "--" ends the multipart body, and the reply code is read
			// only after the body is closed.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			if (code != HttpURLConnection.HTTP_OK) {
				sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
				return;
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((n = reply.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			reply.close();
			sendMessage(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
		} catch (Exception e) {
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		}
	}

	private void sendMessage(int responseCode, String responseMessage) {
		onUploadProcessListener.onUploadDone(responseCode, responseMessage);
	}

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
