/*
 * Launches MainActivity under Robolectric and checks what the start leaves in ActionSample's
 * shared state: the web view has loaded the local index page, the "Device" plugin is an Action,
 * and the stored activity is the one just built.
 */
package com.vector.enews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.vector.action.Action;
import com.vector.action.ActionSample;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: also the README's start command, which prints what the launch did.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsThePageAndCreatesTheDevicePlugin() {
		// setup() runs the activity through create, start and resume, so the page load and plugin
		// creation have happened before the reads below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = Shadows.shadowOf((WebView) ActionSample.getWebView().getView()).getLastLoadedUrl();
		CordovaPlugin plugin = ActionSample.getWebView().getPluginManager().getPlugin("Device");
		System.out.println("MainActivity loaded " + url + ", plugin Device: " + plugin.getClass().getName());

		assertEquals("https://localhost/index.html", url);
		assertTrue(plugin instanceof Action);
		assertEquals(activity, ActionSample.getActivity());
	}
}
