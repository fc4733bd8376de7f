/*
 * Command base for one BLE device. Each run creates a fresh BleDriver, connects to the device's
 * MAC address and runs discovery before exec(), then disconnects and closes afterwards.
 */
package com.vector.appDriver;

import com.vector.bleDriver.BleDriver;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BleCommand extends ActionCommand {
	protected JSONObject device;
	protected String address;
	protected BleDriver bleDriver;
	/**
	 * Must be set before any command runs, because before() passes it to each new BleDriver.
	 */
	public static Base64Interface base64;

	/**
	 * device must have a "MAC" string; otherwise the constructor throws JSONException.
	 */
	public BleCommand(JSONObject device) throws JSONException {
		super();
		address = device.getString("MAC");
		this.device = device;
	}

	@Override
	protected void before() throws IOException, TimeoutException, AnalysisException {
		super.before();
		bleDriver = new BleDriver(phonegapScript,base64);
		bleDriver.connect(address);
		bleDriver.discover();
	}

	@Override
	protected void after() {
		// Separate try blocks let close run even when disconnect throws. Errors are printed rather
		// than thrown, so they do not replace exec()'s result or exception.
		try {
			bleDriver.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bleDriver.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.after();
	}
}
