/*
 * Routes action names from the web layer to new command objects run through execCommand, and hands
 * any unmatched name to the parent driver. Commands that take arguments read them from the JSON
 * array: two objects at positions 0 and 1, or an integer at position 0 for ReaderMode.
 */
package com.vector.enews;

import com.vector.action.download.ClearLocalNews;
import com.vector.action.download.DownloadTodayNews;
import com.vector.action.download.GetLocalNews;
import com.vector.appDriver.AppDriver;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class ENewsAppDriver extends AppDriver
{
	/**
	 * optJSONObject yields null for a missing or non-object entry, so those commands receive null
	 * instead of an exception; getInt(0) throws JSONException when the first entry is missing or
	 * not a number.
	 */
	@Override
	public String hotelGapCommandexecute(String actionName, JSONArray ja) throws JSONException, NoSuchElementException, TimeoutException, IOException, AnalysisException
	{
		if (actionName.equals("GetNewsContent"))
			return execCommand(new GetNewsContent(ja.optJSONObject(0), ja.optJSONObject(1)));
		if (actionName.equals("GetMagazineContent"))
			return execCommand(new GetMagazineContent(ja.optJSONObject(0), ja.optJSONObject(1)));
		if (actionName.equals("ReaderMode"))
			return execCommand(new ReaderMode(ja.getInt(0)));
		if (actionName.equals("DownloadTodayNews"))
			return execCommand(new DownloadTodayNews());
		if (actionName.equals("GetLocalNews"))
			return execCommand(new GetLocalNews());
		if (actionName.equals("ClearLocalNews"))
			return execCommand(new ClearLocalNews());
		if (actionName.equals("GetNewsCatalogs"))
			return execCommand(new GetNewsCatalogs(ja.optJSONObject(0), ja.optJSONObject(1)));
		if (actionName.equals("SearchNews"))
			return execCommand(new SearchNews(ja.optJSONObject(0), ja.optJSONObject(1)));
		return super.hotelGapCommandexecute(actionName, ja);
	}
}
