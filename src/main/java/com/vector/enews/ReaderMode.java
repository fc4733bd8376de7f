/*
 * Rewrites the HTML in a reply's body field for display, and holds the reader mode that this
 * rewrite reads. Running a ReaderMode command only stores its integer in the static mode, so it
 * changes every later filter call made by any command.
 */
package com.vector.enews;

import com.vector.appDriver.ActionCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ReaderMode extends ActionCommand
{
	/**
	 * Shared by all instances; 1 makes filter drop the first self-closing img tag, and any other
	 * value keeps it.
	 */
	public static int mode;
	int m;

	public ReaderMode(int m)
	{
		this.m = m;
	}

	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException
	{
		mode = m;
		return null;
	}

	public static String fontSizeRemove(String s)
	{
		return s.replaceAll("font-size:[^;\"'>]+", "");
	}

	public static String imageRemoveStyle(String s)
	{
		// Each pattern removes one single-quoted attribute per img tag; double-quoted attributes
		// stay.
		String r = s.replaceAll("(<img[^>]+)(style='[^']+')([^>]+>)", "$1$3");
		r = r.replaceAll("(<img[^>]+)(width='[^']+')([^>]+>)", "$1$3");
		r = r.replaceAll("(<img[^>]+)(height='[^']+')([^>]+>)", "$1$3");
		r = r.replaceAll("(<img[^>]+)(id='[^']+')([^>]+>)", "$1$3");
		return r;
	}

	public static String imageAddStyle(String s)
	{
		return s.replaceAll("(<img )([^>]+>)", "$1width='100%' height:\"auto\" $2");
	}

	public static String imageAddHref(String s)
	{
		return s.replaceAll("(<img [^>]+>)", "<a href='#contentImagePanel'>$1</a>");
	}

	/**
	 * Numbers img tags in order: a body with two images gets id="img1" and id="img2" and
	 * imageCount 2; with none, the body is unchanged and imageCount is 0.
	 */
	public static JSONObject imageAddId(JSONObject r) throws JSONException
	{
		String s = r.getString("body");
		Pattern p = Pattern.compile("(<img )([^>]+>)");
		Matcher m = p.matcher(s);
		int count = 0;
		boolean result = m.find();
		if (result)
		{
			StringBuffer sb = new StringBuffer();
			do
			{
				count++;
				m.appendReplacement(sb, "$1" + "id=\"img" + count + "\" $2");
				result = m.find();
			}
			while (result);
			m.appendTail(sb);
			r.put("body", sb.toString());
		}
		r.put("imageCount", count);
		return r;
	}

	public static JSONObject filter(JSONObject r) throws JSONException
	{
		if (r.has("body"))
		{
			String s = r.getString("body");
			if (mode == 1)
				s = s.replaceFirst("<img.[^>]+/>", "");
			s = fontSizeRemove(s);
			// Single-quoted ids are stripped here before imageAddId writes its own numbered ids.
			s = imageRemoveStyle(s);
			s = imageAddStyle(s);
			s = imageAddHref(s);
			r.put("body", s);
			r = imageAddId(r);
		}
		return r;
	}
}
