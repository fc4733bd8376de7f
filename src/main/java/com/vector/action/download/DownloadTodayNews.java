/*
 * Searches for up to 20 news items in catalog "34" issued between now and a day ahead, downloads
 * the content of each readable item not yet stored, and saves the local index only when this run
 * added one.
 */
package com.vector.action.download;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.appDriver.VTCMessage;
import com.vector.exception.AnalysisException;
import com.vector.searchCondition.SearchCondition;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTodayNews extends ActionJSONCommand {

    boolean isModify;

    public DownloadTodayNews() throws JSONException {
        super();
    }

    @Override
    protected JSONObject execJSON() throws IOException,
            AnalysisException, TimeoutException, JSONException {
        JSONObject property = new JSONObject();
        JSONObject data = new JSONObject();

        property.put("Offset", 0);
        property.put("Count", 20);
        // Reset on each run so only additions made by this run trigger a save.
        isModify =false;
            JSONArray conditionArray = new JSONArray();
            conditionArray.put(SearchCondition.getInCondition("catalogs", "34"));
            Date date = new Date();

            // Now plus 86,400,000 ms, one day, with both ends in epoch milliseconds.
            conditionArray.put(SearchCondition.getRangeCondition("issueDate", date.getTime(), date.getTime() + (1000*60*60*24)));
            data.put("searchConditions", conditionArray);
            ActionJSONCommand actionCommand = new VTCMessage("SearchNews", property, data);
            JSONArray ja = actionCommand.actionJSON().getJSONArray("NewsList");
            for(int i = 0;i < ja.length();i++){
                JSONObject news = ja.getJSONObject(i);
                int newsId= news.getInt("newsId");
                boolean isCanRead =news.getBoolean("isCanRead");
                // Stored or unreadable items are skipped; a failed download is printed and skipped
                // so the rest of the list still runs.
                if(!Downloads.getNewsMap().containsKey(newsId) &&isCanRead)
                {
                    try
                    {
                        DownloadNewsContent downloadNewsContent = new DownloadNewsContent(null, news);
                        Downloads.addNews(newsId, downloadNewsContent.actionJSON());
                        isModify =true;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            if(isModify){
                Downloads.save();
            }
        return null;
    }
}
