/*
 * Stand-in for the OSS SDK's OSSData: a small working replacement that downloads an object with a
 * signed HTTP GET on a background thread. The address is http://<bucket>.<hostId>/<key>, or
 * <oss.endpoint>/<bucket>/<key> when the system property oss.endpoint points it elsewhere (such as
 * the stand-in server in stubs/local/oss on this machine).
 */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.GetBytesCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSData {
	private final OSSBucket bucket;
	private final String key;

	public OSSData(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public TaskHandler getInBackground(final GetBytesCallback callback) {
		final TaskHandler handler = new TaskHandler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = download(handler, callback);
					if (!handler.cancelled)
						callback.onSuccess(key, data);
				} catch (OSSException e) {
					if (!handler.cancelled)
						callback.onFailure(key, e);
				} catch (IOException e) {
					if (!handler.cancelled)
						callback.onFailure(key, new OSSException(e.toString()));
				}
			}
		}).start();
		return handler;
	}

	private byte[] download(TaskHandler handler, GetBytesCallback callback) throws IOException, OSSException {
		String endpoint = System.getProperty("oss.endpoint");
		String address = endpoint != null ? endpoint + "/" + bucket.name + "/" + key
				: "http://" + bucket.name + "." + OSSClient.getGlobalDefaultHostId() + "/" + key;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());

		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestProperty("Date", date);
			connection.setRequestProperty("Authorization", OSSClient.getGlobalDefaultTokenGenerator()
					.generateToken("GET", "", "", date, "", "/" + bucket.name + "/" + key));
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new OSSException("HTTP " + status + " for " + key);
			int total = connection.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1 && !handler.cancelled;) {
				out.write(buffer, 0, n);
				callback.onProgress(key, out.size(), total);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
