/*
 * Returns one news item, read from the local copy when the download map lists its id and
 * downloaded otherwise, then passed through ReaderMode.filter.
 */
package com.vector.enews;

import com.vector.action.download.DownloadNewsContent;
import com.vector.action.download.Downloads;
import com.vector.action.download.GetLocalNewsContent;
import com.vector.appDriver.ActionJSONCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsContent extends ActionJSONCommand
{
	private int newsId;
	private JSONObject jo;
	private JSONObject data;
	private Map<Integer, String> newsMap;

	public GetNewsContent(JSONObject jo, JSONObject data) throws JSONException
	{
		this.jo = jo;
		this.data = data;
		// getInt throws JSONException when data has no integer newsId, so the command cannot be
		// built without one.
		this.newsId = data.getInt("newsId");
		this.newsMap = Downloads.getNewsMap();
	}

	@Override
	protected JSONObject execJSON() throws IOException, AnalysisException, TimeoutException, JSONException
	{
		JSONObject r;
		if (newsMap.containsKey(newsId))
		{
			try
			{
				// 1 讀本機
				r = new GetLocalNewsContent(jo, data).actionJSON();
			}
			catch (Exception e)
			{
				// Any failure reading the local copy drops its entry and saves the map before
				// downloading, so the broken copy stays unlisted even if the download also fails.
				e.printStackTrace();
				Downloads.removeNews(newsId);
				Downloads.save();
				// 2 下載新聞並取代本機
				r = new DownloadNewsContent(jo, data).actionJSON();
				Downloads.save();
			}

		}
		else
		{
			// 2 下載新聞並取代本機
			r = new DownloadNewsContent(jo, data).actionJSON();
			// The map is saved after the download on both paths.
			Downloads.save();
		}
		return ReaderMode.filter(r);
	}
}
