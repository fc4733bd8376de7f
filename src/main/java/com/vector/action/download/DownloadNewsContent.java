/*
 * Fetches one news item's content with a GetNewsContent message built at construction, stores the
 * reply locally under the item's newsId and returns it.
 */
package com.vector.action.download;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.appDriver.VTCMessage;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadNewsContent extends ActionJSONCommand {
    VTCMessage vtcMessage;
    int newsId;
    String saveFilePath = null;

    public DownloadNewsContent(JSONObject jo, JSONObject data) throws JSONException {
        super();
        vtcMessage = new VTCMessage("GetNewsContent", jo, data);
        // data must hold an int newsId, or getInt throws JSONException here.
        newsId = data.getInt("newsId");
    }

    @Override
    protected JSONObject execJSON() throws IOException,
            AnalysisException, TimeoutException, JSONException {
            JSONObject r = vtcMessage.actionJSON();
            // addNews writes the item file and map entry but not the list file, which changes only
            // when Downloads.save runs.
            Downloads.addNews(newsId, r);
        return r;
    }
}
