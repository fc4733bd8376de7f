/*
 * Platform bridge contract: key-value stores, image path and byte access, file-name extraction and
 * temp cache files; J2objcTransferAndroid is the Android implementation.
 */
package com.vector.appDriver.j2objc;

import java.io.File;
import java.io.IOException;

public interface J2objcTransferInterface {
	KeyValueInterface createKeyValueInterface(String preferencesName);
	
	String getImageDevicePath(String uri);
	byte[] getImageBytes(String myImageUrl) throws IOException;
	byte[] getImageBytes(String myImageUrl, int MaxWidth, int MaxHight) throws IOException;

	String getFileName(String uri);

	File createTempCacheFile(String prefix, String string) throws IOException;

	String getImageDeviceSavedPath(String uri);

}
