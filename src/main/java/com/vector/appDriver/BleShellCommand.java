/*
 * Command base that shares one static BleDriver across all its commands. The driver is created on
 * first use with the script bridge and Base64 helper present at that moment, and it is never
 * connected, disconnected or closed here.
 */
package com.vector.appDriver;

import com.vector.bleDriver.BleDriver;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class BleShellCommand extends ActionCommand {

	public static BleDriver bleDriver;

	@Override
	protected void before() throws IOException, TimeoutException, AnalysisException {
		super.before();
		if (bleDriver == null) {
			bleDriver = new BleDriver(phonegapScript, BleCommand.base64);
		}
	}

	/**
	 * @return the bleDriver
	 */
	public static BleDriver getBleDriver() {
		// Gives code outside a running command the same shared driver, creating it the same way if
		// none exists yet.
		if (bleDriver == null) {
			bleDriver = new BleDriver(phonegapScript, BleCommand.base64);
		}
		return bleDriver;
	}

	@Override
	protected void after() {
		super.after();
	}
}
