/*
 * Downloads a URL into a file in the activity cache directory and records the file path per URL in
 * the GetAutoCacheFile key-value store, so later runs reuse the same file. A download is skipped
 * when the cached file's length equals the server's Content-Length. On HTTP 200 the result holds
 * the file path under path; otherwise it is empty.
 */
package com.vector.apputil;

import com.vector.action.ActionSample;
import com.vector.appDriver.ActionJSONCommand;
import com.vector.appDriver.j2objc.KeyValueAndroid;
import com.vector.appDriver.j2objc.KeyValueInterface;
import com.vector.exception.AnalysisException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAutoCacheFile extends ActionJSONCommand {

	Logger logger = Logger.getLogger(getClass().getName());
	
	private String url;
	private String prefix;
	private String suffix;
	
	public GetAutoCacheFile(JSONObject jo) throws JSONException {
		url = jo.getString("url");
		prefix = jo.getString("prefix");
		suffix = jo.getString("suffix");
	}

	public GetAutoCacheFile(String url, String prefix, String suffix) {
		this.url = url;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	protected JSONObject execJSON() throws IOException, TimeoutException,
			AnalysisException, JSONException {
		
		KeyValueInterface kli = new KeyValueAndroid("GetAutoCacheFile");

		File f = null;
		// A recorded path is used only if that file still exists; otherwise a fresh temp file is
		// created.
		if (kli.contains(url)) {
			f = new File(kli.getString(url, null));
		}
		if (f == null || !f.exists()) {
			f = File.createTempFile(prefix, suffix, ActionSample.getActivity().getCacheDir());
		}
		
		URL fileUrl = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) fileUrl.openConnection();
		// Asking for the response code sends the request.
		int responseCode = httpConn.getResponseCode();
		JSONObject jo = new JSONObject();
		// always check HTTP response code first
		if (responseCode == HttpURLConnection.HTTP_OK) {
			jo.put("path", f.getPath());

			int contentLength = httpConn.getContentLength();
			
			long l = f.length();
			// A cached file of 5120 bytes against a Content-Length of 5120 returns at once. Any
			// other length re-downloads, and FileOutputStream truncates the old contents first.
			if (l == contentLength) {
				httpConn.disconnect();
				return jo; //既にファイルはOK
			}
			
			// An unknown length (-1) cannot be compared against the cache, so the command fails
			// with code 1001.
			if (contentLength == -1) {
				throw new AnalysisException(1001, "GetAutoCacheFile contentLength == -1");
			}

			// opens input stream from the HTTP connection
			InputStream inputStream = httpConn.getInputStream();
			// opens an output stream to save into file
			FileOutputStream outputStream = new FileOutputStream(f);

			int bytesRead = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			outputStream.close();
			inputStream.close();

			// The path is recorded only after the whole body has been written.
			kli.putString(url, f.getPath());
			kli.save();

			logger.info("File downloaded : " + url);
		} else {
			logger.info("No file to download : " + url);
		}
		httpConn.disconnect();
		return jo;
	}

	private static final int BUFFER_SIZE = 4096;
}
