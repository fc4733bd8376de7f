/*
 * Cordova plugin base that routes JavaScript actions to an AppDriver. initialize stores the
 * Cordova objects in static fields, builds the JavaScript bridge, and hands it and the Android
 * helpers to appDriver, which a subclass must create first. execute handles the storage actions
 * directly. For image actions it loads image bytes into the driver's extra-argument map, and it
 * sends everything else to runHotelGapCommand. That method runs the driver command on Cordova's
 * thread pool, by default under a shared lock, and reports the JSON result or an error code
 * through the callback.
 */
package com.vector.action;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import com.vector.appDriver.AppDriver;
import com.vector.appDriver.JavaScriptCommand;
import com.vector.appDriver.JavaScriptInterface;
import com.vector.appDriver.PhonegapScript;
import com.vector.appDriver.PhonegapScriptException;
import com.vector.appDriver.j2objc.AppDriverAndroidCommand;
import com.vector.appDriver.j2objc.J2objcTransferAndroid;
import com.vector.apputil.LoadData;
import com.vector.apputil.LoadDataKeys;
import com.vector.apputil.SaveData;
import com.vector.apputil.onJavaScriptDelegate;
import com.vector.encrypt.EncryptDESedeAndroid;
import com.vector.encrypt.EncryptDESedeInterface;
import com.vector.exception.AnalysisException;
import com.vector.exception.AnalysisIOException;
import com.vector.exception.ExceptionFormat;
import com.vector.sipMessage.SipMessageException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ActionSample extends CordovaPlugin implements onJavaScriptDelegate {
  /**
   * These static fields are shared by every instance, so the most recent initialize call
   * determines their values.
   */
  private static CordovaInterface cordova;
  private static CordovaWebView webView;
  private static Activity activity;
  /**
   * Cached device ID, also returned by getWifiMacAddress when the MAC cannot be read.
   */
  public static String uuid;
  protected JavaScriptInterface jScript;

  public static CordovaInterface getCordova() {
    return cordova;
  }

  public static CordovaWebView getWebView() {
    return webView;
  }

  public static Activity getActivity() {
    return activity;
  }

  protected Logger logger = Logger.getLogger(this.getClass().getName());
  /**
   * The lock belongs to each plugin instance, so it serializes locked commands from this instance
   * only.
   */
  protected Lock lock = new ReentrantLock();
  // appDriver
  protected AppDriver appDriver;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    // The static cordova field hides CordovaPlugin's own field, and getUuid reads it through
    // this.cordova, so it must be assigned before getUuid runs.
    ActionSample.activity = cordova.getActivity();
    ActionSample.webView = webView;
    ActionSample.cordova = cordova;
    ActionSample.uuid = getUuid();

    JavaScriptCommand jsCommand = new JavaScriptCommand();
    jsCommand.setWebView(webView);
    jsCommand.setActivity(cordova.getActivity());

    this.jScript = jsCommand;

    this.appDriver.setPhonegapScript(PhonegapScript.getInstance(jsCommand));

    this.appDriver.setJ2objcTransferInterface(new J2objcTransferAndroid());

    this.appDriver.setAppDriverExtendCommand(new AppDriverAndroidCommand());
    try {
      // The encryptor is a static slot used process-wide. A failure to build it is only printed,
      // and initialization continues.
      EncryptDESedeInterface.encrypt = new EncryptDESedeAndroid();
    } catch (AnalysisException e) {
      e.printStackTrace();
    }

  }


  /**
   * Returns "" when no cursor is loaded or the query has no rows. The cursor is always closed.
   */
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

    // isReturn becomes false only when something throws before the work is handed off. In that
    // case the error has already been sent to the callback.
    boolean isReturn = true;
    try {
      if (action.equals("SaveData")) {
        String uri = args.getString(0);
        String data = args.getString(1);
        String json = new SaveData(this.cordova.getActivity(), uri, data).action();
        this.reportSuccess(action, json, callbackContext);
      } else if (action.equals("LoadData")) {
        String uri = args.getString(0);
        String json = new LoadData(this.cordova.getActivity(), uri).action();
        this.reportSuccess(action, json, callbackContext);
      } else if (action.equals("LoadDataKeys")) {
        JSONArray uris = args.getJSONArray(0);
        String json = new LoadDataKeys(this.cordova.getActivity(), uris).action();

        this.reportSuccess(action, json, callbackContext);
      } else if (action.equals("UploadImage") || action.equals("SendImage") || action.equals("VTCMessageImage")) {
        String myImageUrl = args.getString(1);
        this.appDriver.getExtraArgMap()
            .put("imageBytes", AppDriver.getJ2objcTransferInterface().getImageBytes(myImageUrl));
        args.put(1, "");
        this.runHotelGapCommand(action, args, callbackContext);
      } else if (action.equals("BroadcastMessage")) {
        String myImageUrl = args.getString(1);
        this.appDriver.getExtraArgMap()
            .put("imageBytes", AppDriver.getJ2objcTransferInterface().getImageBytes(myImageUrl));
        args.put(1, "");
        this.runHotelGapCommand(action, args, callbackContext);
      } else if (action.equals("phonegapScriptSuccess")) {
        // Script callbacks run without the shared lock, so they do not queue behind a locked
        // command that is still running.
        this.runHotelGapCommand(action, args, callbackContext, false);
      } else if (action.equals("phonegapScriptError")) {
        this.runHotelGapCommand(action, args, callbackContext, false);
      } else if (args.optJSONObject(1) != null && args.getJSONObject(1).has("nextUploadImageUrl")) {
        String myImageUrl = args.getJSONObject(1).getString("nextUploadImageUrl");
        this.appDriver.getExtraArgMap()
            .put("nextUploadImageUrl", AppDriver.getJ2objcTransferInterface().getImageBytes(myImageUrl));
        this.runHotelGapCommand(action, args, callbackContext);
      } else {
        this.runHotelGapCommand(action, args, callbackContext);
      }
    } catch (Exception e) {
      this.reportError(action, e, callbackContext);
      isReturn = false;
    }
    return isReturn;
  }

  protected void runHotelGapCommand(final String action, final JSONArray args, final CallbackContext callbackContext) {
    this.runHotelGapCommand(action, args, callbackContext, true);
  }

  protected void runHotelGapCommand(final String action, final JSONArray args, final CallbackContext callbackContext,
      final boolean isLock) {
    // The host IP is refreshed on every command, so a network change is picked up before the
    // driver runs.
    this.appDriver.setHostIP(this.getWifiIpAddress());
    // The extra arguments as this action left them, so a later action's cannot replace them first.
    final Map<String, Object> extraArgs = new HashMap<String, Object>(this.appDriver.getExtraArgMap());

    // Running on the pool lets execute return at once. The outcome reaches JavaScript later
    // through callbackContext.
    this.cordova.getThreadPool().execute(new Runnable() {

      @Override
      public void run() {
        boolean isGetLock = false;
        try {
          if (isLock) {
            // tryLock waits up to 1000 seconds. If it times out, isGetLock stays false and the
            // command still runs, unlocked, with the snapshot merged in. The finally block
            // therefore unlocks only when the lock was actually acquired.
            isGetLock = lock.tryLock(1000, TimeUnit.SECONDS);
            appDriver.getExtraArgMap().putAll(extraArgs);
          }
          String json = appDriver.hotelGapCommandexecute(action, args);
          reportSuccess(action, json, callbackContext);
        } catch (Exception e) {
          reportError(action, e, callbackContext);
        } finally {
          if (isLock && isGetLock) {
            lock.unlock();
          }
        }
      }

    });
  }

  public String getUuid() {
    // The Android ID from secure settings.
    return Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getWifiMacAddress() {
    try {
      WifiManager wifi = (WifiManager) this.cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      // Colons are stripped, for example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any
      // exception, such as a null WifiInfo, falls back to the cached uuid.
      return info.getMacAddress().replace(":", "");
    } catch (Exception e) {
      return ActionSample.uuid;
    }
  }

  public String getWifiIpAddress() {
    try {
      WifiManager wifi = (WifiManager) this.cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      int ip = info.getIpAddress();
      if (ip == 0) {
        // not connected to Wi-Fi
        return this.getLocalIpAddress();
      }
      // Formatter.formatIpAddress reads the int in the little-endian byte order that WifiInfo uses
      // and renders it as a dotted quad.
      return Formatter.formatIpAddress(ip);
    } catch (Exception e) {
      return this.getLocalIpAddress();
    }
  }

  public String getLocalIpAddress() {
    try {
      // Returns the first non-loopback address on any interface, which may be IPv6. It returns
      // null if there is none or if listing the interfaces throws SocketException.
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      while (en.hasMoreElements()) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            return inetAddress.getHostAddress();
          }
        }
      }
    } catch (SocketException ex) {
      Log.e("WifiPreference IpAddress", ex.toString());
    }
    return null;
  }

  protected void reportError(String action, String json, CallbackContext callbackContext) {
    logger.info("action = " + action + ", return error : " + json);
    callbackContext.error(json);
  }

  /**
   * A PhonegapScriptException sends its own JSON first. The generic JSON below is then sent as
   * well, but Cordova's CallbackContext ignores results after the first, so the page receives the
   * script's JSON.
   */
  protected void reportError(String action, Exception e, CallbackContext callbackContext) {
    if (e instanceof PhonegapScriptException) {
      PhonegapScriptException pe = (PhonegapScriptException) e;
      callbackContext.error(pe.getJo().toString());
    }
    e.printStackTrace();
    JSONObject jo = new JSONObject();
    try {
      jo.put("message", e.getMessage());
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    logger.info(ExceptionFormat.getExceptionString(e));
    // for phonegap error code
    try {
      // Analysis exceptions carry their own code. TimeoutException maps to 8, any other
      // IOException to 7, and everything else to 1. TimeoutException is checked before
      // IOException, and a java.net.SocketTimeoutException is an IOException, so it maps to 7.
      if (e instanceof AnalysisException)
        jo.put("errorCode", ((AnalysisException) e).getCode());
      else if (e instanceof AnalysisIOException)
        jo.put("errorCode", ((AnalysisIOException) e).getCode());
      else {
        if (e instanceof TimeoutException) {
          jo.put("errorCode", 8);
        } else {
          if (e instanceof IOException)
            jo.put("errorCode", 7);
          else
            jo.put("errorCode", 1);
        }
      }
      // For SIP errors, subjectCode is added and the message is replaced by the SIP subject
      // reason.
      if (e instanceof SipMessageException) {
        jo.put("subjectCode", ((SipMessageException) e).getSubjectCode());
        // subjectReason is custom sipMessage Text!
        jo.put("message", ((SipMessageException) e).getSubjectReason());
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    logger.info("action = " + action + ", return error : " + jo.toString());
    callbackContext.error(jo.toString());
  }

  protected void reportSuccess(String action, String json, CallbackContext callbackContext) {
    // A null result is sent as success with no payload rather than the text "null".
    if (json != null) {
      logger.info("action = " + action + ", return : " + json);
      callbackContext.success(json);
    } else {
      logger.info("action = " + action + ", return : null");
      callbackContext.success();
    }
  }

  @Override
  @Deprecated
  public void onJavaScript(String script) {
    logger.info("onJavaScript : " + script);

    // Passes the raw script text to the JavaScript bridge, which is set in initialize.
    this.jScript.javascript(script);
  }

}
