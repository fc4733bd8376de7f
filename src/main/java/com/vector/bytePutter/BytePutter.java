/*
 * Contract for writers that append numbers, hex strings and raw bytes to a buffer and expose the
 * written bytes and write offset.
 */
package com.vector.bytePutter;

import java.nio.Buffer;

public interface BytePutter {
	void put(int value, int bytes);

	void put(int i);

	void put(short s);

	void put(long i);

	void put(long value, int bytes);

	void put(byte value);

	void put(String hexString);

	void put(byte[] bytes);

	byte[] getBytes();

	Buffer clear();

	int getOffset();

	void setOffset(int offset);
}
