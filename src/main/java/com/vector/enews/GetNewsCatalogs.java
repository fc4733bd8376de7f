package com.vector.enews;

import android.content.Context;

import com.vector.action.ActionSample;
import com.vector.appDriver.VTCMessage;
import com.vector.exception.AnalysisException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetNewsCatalogs extends VTCMessage
{
	String path;
	String filename;
	/**
	 * Cached replies live in files named after this class and the catalog id, one per catalog id;
	 * a file name may hold no path separator.
	 */
	String folderName = getClass().getName();

	public GetNewsCatalogs(JSONObject jo, JSONObject data) throws JSONException
	{
		super("GetNewsCatalogs", jo, data);

		// Throws JSONException when data has no "id", so a request without it fails at
		// construction.
		filename = data.getString("id");
		path = folderName + "_" + filename;
	}

	@Override
	protected JSONObject execJSON() throws IOException, AnalysisException, TimeoutException, JSONException
	{
		JSONObject r;
		// A fresh reply overwrites the cache; only a timeout falls back to the stored copy. If no
		// copy was ever saved, openFileInput throws and the timeout surfaces as an IOException.
		try
		{
			r = super.execJSON();
			FileOutputStream outputStream = ActionSample.getActivity().openFileOutput(path, Context.MODE_PRIVATE);
			outputStream.write(r.toString().getBytes());
			outputStream.close();
		}
		catch (TimeoutException e)
		{
			// Fall back to the cached copy when the server does not answer
			FileInputStream inputStream = ActionSample.getActivity().openFileInput(path);
			// available() is taken as the whole file length and one read fills the buffer; a short
			// read would leave trailing zero bytes.
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);
			inputStream.close();
			r = new JSONObject(new String(b));
		}

		return ReaderMode.filter(r);
	}
}
