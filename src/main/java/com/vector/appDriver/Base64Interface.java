package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.util.concurrent.TimeoutException;

/**
 * Base64 codec of the platform, handed to the BLE commands.
 */
public interface Base64Interface {

	byte[] decode(String str);

	/**
	 * Encoding can fail with a timeout or an AnalysisException; decode declares neither.
	 */
	String encodeToString(byte[] input) throws TimeoutException, AnalysisException;
}
