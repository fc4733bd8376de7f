/*
 * Runs SipThread over a pipe: a fake output stream answers the command's array write with a canned
 * reply, which the started reader parses into what send returns.
 */
package com.vector.sipMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

/**
 * The VTC transport: a command sent through SipThread and the reply it reads back.
 */
public class SipThreadTest {

	/** Sends a command and answers it with the given reply as it arrives on the wire. */
	static Object send(final String reply) throws Exception {
		final PipedOutputStream peer = new PipedOutputStream();
		SipThread sipThread = new SipThread();
		sipThread.setInputStream(new PipedInputStream(peer));
		// Single-byte writes are dropped; only array writes push the reply.
		sipThread.setOutputStream(new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				peer.write(reply.getBytes());
				peer.flush();
			}
		});
		// Reading starts before send, so the reply pushed during the write is taken off the pipe
		// while send waits.
		sipThread.startRead();
		SipMessage command = new SipMessage();
		command.setFormat(SipFormat.Command);
		command.setCommand("GetNewsContent");
		command.setImei("imei");
		command.setHostIP("127.0.0.1");
		command.setVer(1.0);
		try {
			return sipThread.send(command, 3000, 0);
		} finally {
			sipThread.stopRead();
			peer.close();
		}
	}

	@Test
	public void aReplyIsReadWithASpacedLengthOrATypeOfSeparatorsOnly() throws Exception {
		assertEquals("hi", send("VTC/1.0 202 Accepted\nContent-Type:text/plain\nContent-Length: 2\nhi"));
		// A Content-Type of only ";" gives the body back as raw bytes, where text/plain gave a
		// String; the first reply also shows a space is allowed after "Content-Length:".
		assertArrayEquals("hi".getBytes(), (byte[]) send("VTC/1.0 202 Accepted\nContent-Type:;\nContent-Length:2\nhi"));
	}

	@Test
	public void aReplyWithAnUnreadableLengthFailsTheSendAtOnce() throws Exception {
		long start = System.currentTimeMillis();
		try {
			send("VTC/1.0 202 Accepted\nContent-Length:two\nhi");
			fail();
		} catch (NumberFormatException e) {
			// The NumberFormatException from "two" must reach the caller in under 2000 ms.
			assertTrue(System.currentTimeMillis() - start < 2000);
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void aMessageFromTheOlderConstructorsSerializesAndClears() throws Exception {
		SipMessage message = new SipMessage("GetNewsContent", "imei", "127.0.0.1", 1.0);
		message.setFormat(SipFormat.Command);
		// The constructor's command, imei, host IP and version make up the first line; clear then
		// resets the format to noDefine.
		assertTrue(new String(message.getBytes()).startsWith("GetNewsContent imei@127.0.0.1 VTC/1.0\n"));
		message.clear();
		assertEquals(SipFormat.noDefine, message.getFormat());
	}
}
