package com.vector.appDriver.j2objc;

import android.app.Activity;
import android.net.Uri;

import com.vector.action.ActionSample;

/**
 * Turns an image URI into the path of its file on the device.
 */
public class ImagePathGetAndroid {

	/**
	 * A content: URI is looked up in the media store; any other URI gives its own path.
	 */
	public static String getPath(Activity activity, Uri uri) {
		// The check is case-sensitive, and a URI with no scheme falls through to its own path.
		if ("content".equals(uri.getScheme()))
			return ActionSample.getRealPathFromURI(activity, uri);
		return uri.getPath();
	}
}
