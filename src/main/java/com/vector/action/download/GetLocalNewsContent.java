/*
 * Returns one stored news item, read from its file in the local download folder.
 */
package com.vector.action.download;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalNewsContent extends ActionJSONCommand {
    int newsId;

    public GetLocalNewsContent(JSONObject jo, JSONObject data) throws JSONException {
        super();
        // Only data's newsId is used and jo is ignored; a missing newsId throws JSONException.
        newsId = data.getInt("newsId");
    }

    @Override
    protected JSONObject execJSON() throws IOException,
            AnalysisException, TimeoutException, JSONException {
        return Downloads.getNews(newsId);
    }
}
