/*
 * Deletes every locally stored news item, then rewrites the saved index, which is left empty.
 */
package com.vector.action.download;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearLocalNews extends ActionJSONCommand {

    private Map<Integer, String> newsMap;

    public ClearLocalNews() throws JSONException {
        super();
        newsMap = Downloads.getNewsMap();
    }

    @Override
    protected JSONObject execJSON() throws IOException,
            AnalysisException, TimeoutException, JSONException {
            // Keys are copied first because removeNews removes from this same map, and removing
            // while iterating its key set would throw ConcurrentModificationException.
            Integer[] newIds = newsMap.keySet().toArray(new Integer[0]);
            for(int newsId:newIds){
                Downloads.removeNews(newsId);
            }
            Downloads.save();
        return null;
    }
}
