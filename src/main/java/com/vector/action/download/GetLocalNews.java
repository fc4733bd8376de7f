/*
 * Lists every locally stored news item as {"NewsList": [...]} from the map Downloads shares.
 */
package com.vector.action.download;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalNews extends ActionJSONCommand {
    Map<Integer, String> newsMap;

    public GetLocalNews() throws JSONException {
        super();
        // Keeps the shared map instance, so adds and removes made after construction still show
        // when execJSON runs.
        newsMap = Downloads.getNewsMap();
    }

    @Override
    protected JSONObject execJSON() throws IOException,
            AnalysisException, TimeoutException, JSONException {
        JSONArray ja = new JSONArray();
        // Order follows the map's iteration; each stored string is parsed again, so a malformed
        // one throws JSONException.
        for(String newsStr : newsMap.values()){
            JSONObject newsJo = new JSONObject(newsStr);
            ja.put(newsJo);
        }
        JSONObject jo = new JSONObject();
        jo.put("NewsList",ja);
        return jo;
    }
}
