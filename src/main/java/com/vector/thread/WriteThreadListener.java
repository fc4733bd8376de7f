package com.vector.thread;

/**
 * Gets the bytes to be written, prefix included, before they reach the stream.
 */
public interface WriteThreadListener {
	/**
	 * 直接將byte[]傳回，無經過任何Protocol解析
	 * @param b 對應的byte[]
	 */
	public void onWriteBytes(WriteThread writeThread, byte[] b);
}
