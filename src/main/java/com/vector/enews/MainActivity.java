/*
 * Starts the Cordova activity and loads the page named by launchUrl.
 */
package com.vector.enews;

import android.os.Bundle;

import com.vector.appDriver.CordovaActivitySample;

public class MainActivity extends CordovaActivitySample
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}
}
