/*
 * Cordova plugin that creates an ENewsAppDriver with Java socket and address factories, then gives
 * it the device ID, host IP and phone type at initialize. execute handles only the action
 * "nouseeee" itself, running it without the shared lock. Every other action goes to
 * ActionSample.execute.
 */
package com.vector.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vector.enews.ENewsAppDriver;
import com.vector.j2objc.JavaInetAdressFactory;
import com.vector.j2objc.JavaSocketFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class Action extends ActionSample {

  /**
   * appDriver must exist before initialize, because ActionSample.initialize configures it and
   * never creates one.
   */
  public Action() {
    super();
    this.appDriver = new ENewsAppDriver();
    this.appDriver.setSocketFactory(new JavaSocketFactory());
    this.appDriver.setInetAdressFactory(new JavaInetAdressFactory());
    this.appDriver.setDelegate(this);
  }

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    // super.initialize runs first because it stores the Cordova interface that getUuid and
    // getWifiIpAddress read.
    super.initialize(cordova, webView);
    this.appDriver.setImei(this.getUuid());
    this.appDriver.setHostIP(this.getWifiIpAddress());
    this.appDriver.setPhoneType("ANDROID");
    this.appDriver.setDelegate(this);
  }

  @SuppressLint("NewApi")
  public static String getRealPathFromURI(Activity context, Uri contentUri) {
    String[] proj = { MediaStore.Images.Media.DATA };
    CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
    String strFileName = "";
    if (cursorLoader != null) {
      Cursor cursor = cursorLoader.loadInBackground();
      if (cursor != null) {
        try {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
          strFileName = cursor.getString(column_index);
        }

        } finally {
        cursor.close();
        }

      }
    }
    return strFileName;
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

    logger.info("action = " + action + ", " + args.toString());
    try {
      // runHotelGapCommand only posts work to the thread pool. Only a failure while posting
      // reaches the catch, and after reporting it, control still continues to super.execute.
      if (action.equals("nouseeee")) {
        this.runHotelGapCommand(action, args, callbackContext, false);
        return true;
      }
    } catch (Exception e) {
      this.reportError(action, e, callbackContext);
    }

    return super.execute(action, args, callbackContext);
  }

  /**
   * Logs only json. It then calls jScript.function with the literal string "name" and this
   * plugin's toString(). jScript is set in initialize, so this must not run before initialize.
   */
  public void onJavaScript(String name, String json) {
    logger.info("onJavaScript : name = " + json);

    this.jScript.function("name", this.toString());
  }

}
