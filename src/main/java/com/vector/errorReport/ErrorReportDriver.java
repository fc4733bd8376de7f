/*
 * Sends error reports to a fixed server as SIP messages through one shared instance. Callers add
 * fields with the put methods into a single JSON object that lasts across reports, then call
 * exceptionReport; the throwable overloads turn the error into text first. Each report stores that
 * text under ExceptionDescribe, builds an ExceptionReport command carrying the app name and phone
 * type, and sends the JSON as its body. Device identity, host address and version live in the
 * message object itself and are set through the setters.
 */
package com.vector.errorReport;

import carl.socket.AsyncSocket;

import com.vector.exception.AnalysisException;
import com.vector.exception.ExceptionFormat;
import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipFormat;
import com.vector.sipMessage.SipMessage;
import com.vector.sipMessage.SipThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportDriver
{
	/**
	 * Eager singleton; with the constructor private, getInstance is the only way to reach the
	 * driver.
	 */
	private static ErrorReportDriver INSTANCE = new ErrorReportDriver();
	SipMessage sipMessage;
	SipThread sipThread;
	/**
	 * Passed to each send; setTimeout changes it for later reports.
	 */
	int timeout = 5*1000;
	/**
	 * The server that reports go to.
	 */
	String serverIP = "203.0.113.10";
	int serverPort = 3333;

	public static ErrorReportDriver getInstance()
	{
		return INSTANCE;
	}

	/**
	 * These defaults stand until callers replace them through the setters; the message version
	 * starts at 1.0.
	 */
	private ErrorReportDriver()
	{
		sipThread = new SipThread();
		sipThread.setCheckCSeq(true);
		sipMessage = new SipMessage();
		sipMessage.setVer(1.0);
		setImei("UnKnow");
		setHostIP("1.1.1.1");
		setAppName("UnKnow");
		setPhoneType("ANDROID");
		json = new JSONObject();
	}

	/**
	 * Keeps its entries between reports: values added with put, and the previous
	 * ExceptionDescribe, stay until removed or overwritten.
	 */
	JSONObject json;

	public JSONObject put(String key, boolean value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, Collection value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, double value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, int value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, long value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, Map value) throws JSONException
	{
		return json.put(key, value);
	}

	public JSONObject put(String key, Object value) throws JSONException
	{
		return json.put(key, value);
	}

	public Object remove(String key)
	{
		return json.remove(key);
	}

	/**
	 * The exceptionReport variants and the stream and identity setters share the instance lock, so
	 * one report's socket setup and send finish before another starts.
	 */
	public synchronized void exceptionReport(Exception e) throws IOException, AnalysisException, TimeoutException
	{
		exceptionReport(ExceptionFormat.getExceptionString(e));
	}

	/**
	 * Overload resolution picks the Exception or Error version for those types; all three format
	 * the throwable the same way.
	 */
	public synchronized void exceptionReport(Throwable e) throws IOException, AnalysisException, TimeoutException
	{
		exceptionReport(ExceptionFormat.getExceptionString(e));
	}

	public synchronized void exceptionReport(Error e) throws IOException, AnalysisException, TimeoutException
	{
		exceptionReport(ExceptionFormat.getExceptionString(e));
	}

	/**
	 * Each report opens its own socket, starts reading, sends once and closes, also when sending
	 * fails.
	 */
	public synchronized void exceptionReport(String describe) throws IOException, AnalysisException, TimeoutException
	{
		 Socket socket = AsyncSocket.getSocket(serverIP, serverPort);
		try
		{
		 // The streams are set before start so reading runs on this report's socket.
		 setOutputStream(socket.getOutputStream());
		 setInputStream(socket.getInputStream());
		start();
		try
		{
			json.put("ExceptionDescribe", describe);
		}
		catch (JSONException e)
		{
			// A failed put is only printed; the report is still sent.
			e.printStackTrace();
		}
		sipMessage.clear();
		sipMessage.setFormat(SipFormat.Command);
		sipMessage.setCommand("ExceptionReport");
		sipMessage.put("AppName", getAppName());
		sipMessage.put("PhoneType", phoneType);
		sipMessage.setContentType(ContentType.Application_Json);
		sipMessage.setContentData(json.toString().getBytes());
		sipThread.send(sipMessage, timeout, 0);
		}
		finally
		{
		stop();
		socket.close();
		}
	}

	String appName;
	String phoneType;

	public String getAppName()
	{
		return appName;
	}

	/**
	 * Host address, IMEI and version are read from and written to sipMessage, not kept in fields
	 * of this class.
	 */
	public String getHostIp()
	{
		return sipMessage.getHostIp();
	}

	public String getImei()
	{
		return sipMessage.getImei();
	}

	public InputStream getInputStream()
	{
		return sipThread.getInputStream();
	}

	public OutputStream getOutputStream()
	{
		return sipThread.getOutputStream();
	}

	public String getPhoneType()
	{
		return phoneType;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public String getServerIP()
	{
		return serverIP;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public double getVer()
	{
		return sipMessage.getVer();
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public synchronized void setHostIP(String hostIp)
	{
		sipMessage.setHostIP(hostIp);
	}

	public synchronized void setImei(String imei)
	{
		sipMessage.setImei(imei);
	}

	public synchronized void setInputStream(InputStream inputStream)
	{
		sipThread.setInputStream(inputStream);
	}

	public synchronized void setOutputStream(OutputStream outputStream)
	{
		sipThread.setOutputStream(outputStream);
	}

	public void setPhoneType(String phoneType)
	{
		this.phoneType = phoneType;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setServerIP(String serverIP)
	{
		this.serverIP = serverIP;
	}

	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
	}

	public void setVer(double ver)
	{
		sipMessage.setVer(ver);
	}

	/**
	 * start and stop only start and stop reading on the SIP thread; exceptionReport already calls
	 * both itself.
	 */
	public void start() throws IOException
	{
		sipThread.startRead();
	}

	public void stop()
	{
		sipThread.stopRead();
	}

	public void stopping()
	{
		sipThread.stoppingRead();
	}
}
