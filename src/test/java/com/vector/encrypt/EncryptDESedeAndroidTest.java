/*
 * Checks DESede encryption and decryption with a short key.
 */
package com.vector.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptDESedeAndroidTest {

	@Test
	public void aShortKeyIsRepeatedToDESedeLengthAndRoundTrips() throws Exception {
		EncryptDESedeAndroid des = new EncryptDESedeAndroid();
		byte[] secret = des.Encrytor("VectorKey".getBytes(), "VectorMessage");
		assertEquals("VectorMessage", new String(des.Decryptor("VectorKey".getBytes(), secret)));
		// The 9-byte key tripled is 27 bytes, and its first 24 match the short key repeated; equal
		// ciphertexts show that both give the same DESede key.
		assertArrayEquals(secret, des.Encrytor("VectorKeyVectorKeyVectorKey".getBytes(), "VectorMessage"));
	}
}
