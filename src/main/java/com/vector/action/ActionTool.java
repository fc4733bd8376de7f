/*
 * Bridges a Cordova web view to the app's command layer. initialize stores the Cordova interface,
 * web view and activity in static fields and wires a JavaScript command object and Android helpers
 * into appDriver; execute reads those statics, so it needs initialize first. execute answers the
 * three local storage actions on the calling thread and sends every other action through
 * runHotelGapCommand, which runs appDriver's command on the Cordova thread pool. Results and
 * failures go back through reportSuccess and reportError.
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
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTool implements onJavaScriptDelegate {
    /**
     * Static so the getters work without an instance; each stays null until initialize runs and is
     * replaced by every later initialize call.
     */
    private static Activity activity;

    public static CordovaInterface getCordova() {
        return cordova;
    }

    public static CordovaWebView getWebView() {
        return webView;
    }

    public static Activity getActivity() {
        return activity;
    }

    private static CordovaWebView webView;
    private static CordovaInterface cordova;
    protected AppDriver appDriver;
    protected JavaScriptInterface jScript;

    protected Logger logger = Logger.getLogger(getClass().getName());

    /**
     * appDriver is used here but never assigned in this class, so a subclass has to set it before
     * initialize runs, or its first appDriver call throws.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        ActionTool.activity = cordova.getActivity() ;
        ActionTool.webView = webView;
        ActionTool.cordova = cordova;
        // Must follow the cordova assignment because getUuid reads that field.
        ActionTool.uuid = getUuid();
        JavaScriptCommand jsCommand = new JavaScriptCommand();
        jsCommand.setWebView(webView);
        jsCommand.setActivity(cordova.getActivity());
        jScript = jsCommand;
        // The same JavaScriptCommand backs both the phonegap script and onJavaScript, so both send
        // script to this web view.
        appDriver.setPhonegapScript(PhonegapScript.getInstance(jsCommand));
        appDriver.setJ2objcTransferInterface(new J2objcTransferAndroid());
        appDriver.setAppDriverExtendCommand(new AppDriverAndroidCommand());
        try {
            // If building the encryptor throws, the static encrypt field keeps its previous value
            // and initialize still finishes.
            EncryptDESedeInterface.encrypt = new EncryptDESedeAndroid();
        } catch (AnalysisException e) {
            e.printStackTrace();
        }
    }

    // 取圖片的絕對位置
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null,
                null, null);
        // loadInBackground is called directly, so the query runs synchronously on the calling
        // thread.
        Cursor cursor = loader.loadInBackground();
        String strFileName = "";
        if (cursor != null) {
            try {
            // Throws IllegalArgumentException if the DATA column is absent; the finally block
            // still closes the cursor.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // An empty result leaves the empty string, the same value a null cursor gives.
            if (cursor.getCount() > 0) {
                strFileName = cursor.getString(column_index);
            }
            } finally {
            cursor.close();
            }
        }
        return strFileName;
    }

    public static String uuid;

    /**
     * Returns false only when an exception escapes synchronously, after reportError has answered;
     * thread-pool commands report later, after true was returned. Unmatched names are not rejected
     * but fall through to appDriver's command.
     */
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        boolean result = true;
        try {
            if (action.equals("SaveData")) {
                String json = new SaveData(cordova.getActivity(),
                        args.getString(0), args.getString(1)).action();
                reportSuccess(action, json, callbackContext);
            } else if (action.equals("LoadData")) {
                String json = new LoadData(cordova.getActivity(),
                        args.getString(0)).action();
                reportSuccess(action, json, callbackContext);
            } else if (action.equals("LoadDataKeys")) {
                String json = new LoadDataKeys(cordova.getActivity(),
                        args.getJSONArray(0)).action();
                reportSuccess(action, json, callbackContext);
            } else if (action.equals("UploadImage") || action.equals("SendImage") || action.equals("VTCMessageImage") || action.equals("BroadcastMessage")) {
                // args[1] is an image URL here; its bytes go into the shared extra-argument map
                // under "imageBytes" and the URL is blanked, so the command gets the image only
                // through the map.
                String myImageUrl = args.getString(1);
                appDriver.getExtraArgMap().put("imageBytes",
                        AppDriver.getJ2objcTransferInterface().getImageBytes(myImageUrl));
                args.put(1, "");
                runHotelGapCommand(action, args, callbackContext);
            } else if (action.equals("phonegapScriptSuccess")) {
                runHotelGapCommand(action, args, callbackContext, false);
            } else if (action.equals("phonegapScriptError")) {
                runHotelGapCommand(action, args, callbackContext, false);
            }
            else if (args.optJSONObject(1) != null
                    && args.getJSONObject(1).has("nextUploadImageUrl")) {
                // Preloads the bytes under the same key; unlike the image actions above, args is
                // passed on unchanged.
                String myImageUrl = args.getJSONObject(1).getString("nextUploadImageUrl");
                appDriver.getExtraArgMap().put("nextUploadImageUrl",
                        AppDriver.getJ2objcTransferInterface()
                                .getImageBytes(myImageUrl));
                runHotelGapCommand(action, args, callbackContext);
            } else {
                runHotelGapCommand(action, args, callbackContext);
            }
        } catch (Exception e) {
            reportError(action, e, callbackContext);
            result = false;
        }
        return result;
    }

    /**
     * Shared by every locked command of this instance, so those commands run one at a time.
     */
    protected Lock lock = new ReentrantLock();

    protected void runHotelGapCommand(final String action,
                                      final JSONArray args,
                                      final CallbackContext callbackContext) {
        runHotelGapCommand(action, args, callbackContext, true);

    }

    protected void runHotelGapCommand(final String action,
                                      final JSONArray args,
                                      final CallbackContext callbackContext, final boolean isLock) {
        appDriver.setHostIP(getWifiIpAddress());
        // The extra arguments as this action left them, so a later action's cannot replace them
        // first.
        final Map<String, Object> extraArgs = new HashMap<String, Object>(appDriver.getExtraArgMap());
        // The command runs on a pool thread, so this method returns before it finishes and the
        // callback is answered from that thread.
        cordova.getThreadPool().execute(new Runnable() {
            boolean isGetLock = false;

            public void run() {
                try {
                    if (isLock) {
                        // Waits up to 1000 seconds, then copies the snapshot back into the shared
                        // map so the command sees the extra arguments present when it was queued.
                        isGetLock = lock.tryLock(1000, TimeUnit.SECONDS);
                        appDriver.getExtraArgMap().putAll(extraArgs);
                    }
                    String json = appDriver.hotelGapCommandexecute(action, args);
                    reportSuccess(action, json, callbackContext);
                } catch (Exception e) {
                    reportError(action, e, callbackContext);
                } finally {
                    // Unlocks only when tryLock succeeded, since unlocking a ReentrantLock the
                    // thread does not hold throws IllegalMonitorStateException.
                    if (isLock && isGetLock) {
                        lock.unlock();
                    }
                }
            }
        });
    }

    public String getUuid() {
        return Settings.Secure.getString(cordova.getActivity()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getWifiMacAddress() {
        String macAddress;

        try {
            WifiManager wifi = (WifiManager) cordova.getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // "01:23:45:67:89:ab" becomes "0123456789ab"; any exception, such as a null connection
            // info, falls back to the uuid field.
            macAddress = info.getMacAddress().replace(":", "");
        } catch (Exception e) {
            macAddress = uuid;
        }
        return macAddress;
    }

    public String getWifiIpAddress() {
        String ipAddress;

        try {
            WifiManager wifi = (WifiManager) cordova.getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            int ip = info.getIpAddress();
            // 0 when not connected to Wi-Fi
            ipAddress = ip == 0 ? getLocalIpAddress() : Formatter.formatIpAddress(ip);
        } catch (Exception e) {
            ipAddress = getLocalIpAddress();
        }
        return ipAddress;
    }

    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in interface order, which may be IPv6 or
            // link-local; null when none is found or listing fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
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

    protected void reportError(String action, String json,
                               CallbackContext callbackContext) {
        logger.info("action = " + action + ", return error : " + json);
        callbackContext.error(json);
    }

    protected void reportError(String action, Exception e,
                               CallbackContext callbackContext) {
        if(e instanceof PhonegapScriptException){
            callbackContext.error(((PhonegapScriptException) e).getJo().toString());
        }
        e.printStackTrace();
        // org.json's put removes the key for a null value, so "message" is absent when the
        // exception has no message.
        JSONObject jo = new JSONObject();
        try {
            jo.put("message", e.getMessage());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        logger.info(ExceptionFormat.getExceptionString(e));
        try {
            // First match wins: the two analysis exceptions carry their own code, TimeoutException
            // gives 8, other IOExceptions 7 and the rest 1, so a FileNotFoundException yields
            // {"message":..., "errorCode":7}.
            if (e instanceof AnalysisException) {
                jo.put("errorCode", ((AnalysisException) e).getCode());
            } else if (e instanceof AnalysisIOException) {
                jo.put("errorCode", ((AnalysisIOException) e).getCode());
            } else if (e instanceof TimeoutException) {
                jo.put("errorCode", 8);
            } else if (e instanceof IOException) {
                jo.put("errorCode", 7);
            } else {
                jo.put("errorCode", 1);
            }

            // Checked apart from the code chain, so a SIP exception keeps its errorCode, gains
            // subjectCode and has its message replaced by the subject reason.
            if (e instanceof SipMessageException) {
                jo.put("subjectCode", ((SipMessageException) e).getSubjectCode());
                jo.put("message", ((SipMessageException) e).getSubjectReason());
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        logger.info("action = " + action + ", return error : " + jo.toString());
        callbackContext.error(jo.toString());
    }

    protected void reportSuccess(String action, String json,
                                 CallbackContext callbackContext) {
        // A null result answers success with no payload.
        if (null != json) {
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
        // jScript is null until initialize runs.
        jScript.javascript(script);
    }

}
