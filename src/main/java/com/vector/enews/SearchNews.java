/*
 * Runs the search request and marks each returned news item with isDownload, true when its newsId
 * is a key in the download map.
 */
package com.vector.enews;

import com.vector.action.download.Downloads;
import com.vector.appDriver.VTCMessage;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SearchNews extends VTCMessage
{
	public SearchNews(JSONObject jo, JSONObject data)
	{
		super("SearchNews", jo, data);
	}

	@Override
	protected JSONObject execJSON() throws IOException, AnalysisException, TimeoutException, JSONException
	{
		JSONObject r = super.execJSON();

		// Throws JSONException if the reply has no NewsList or an item has no integer newsId; an
		// empty list yields an empty array.
		JSONArray newsList = r.getJSONArray("NewsList");
		JSONArray ja = new JSONArray();
		for (int i = 0; i < newsList.length(); i++)
		{
			JSONObject news = newsList.getJSONObject(i);
			int newsId = news.getInt("newsId");
			news.put("isDownload", Downloads.getNewsMap().containsKey(newsId));
			ja.put(news);
		}
		r.put("NewsList", ja);

		return r;
	}
}
