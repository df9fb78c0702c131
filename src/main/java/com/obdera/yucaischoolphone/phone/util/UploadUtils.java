package com.obdera.yucaischoolphone.phone.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP posts for background threads: a file with form fields as multipart/form-data
 * (part name "file"), or form fields alone. Each returns the response body, or null when the
 * file is missing, the request fails or the server answers with an error status.
 */
public final class UploadUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	private UploadUtils() {
	}

	public static String upload(String url, Map<String, String> params, String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		body.addFormDataPart("file", file.getName(), RequestBody.create(
				MediaType.parse(type != null ? type : "application/octet-stream"), file));
		return execute(new Request.Builder().url(url).post(body.build()).build());
	}

	/** Form post with the fields encoded in charset. */
	public static String post(String url, Map<String, String> params, String charset) {
		FormBody.Builder form = new FormBody.Builder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					form.addEncoded(URLEncoder.encode(entry.getKey(), charset),
							URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return execute(new Request.Builder().url(url).post(form.build()).build());
	}

	private static String execute(Request request) {
		try (Response response = CLIENT.newCall(request).execute()) {
			return response.isSuccessful() && response.body() != null ? response.body().string() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
