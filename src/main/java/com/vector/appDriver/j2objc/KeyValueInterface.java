package com.vector.appDriver.j2objc;

/**
 * Key-value store of the platform; puts are kept only after save.
 */
public interface KeyValueInterface {

	boolean contains(String key);

	String getString(String key, String defValue);

	void putString(String key, String value);

	/**
	 * Call after putString; until then the values put are not kept.
	 */
	void save();
}
