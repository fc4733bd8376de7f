/*
 * Checks the queue buffers: ByteQueueBuffer's chunked reads, timeouts, close and concurrent offer
 * and poll. InputSteamBuffer and SocketQueueBuffer are checked as streams that time out, end or
 * fail, ObjectQueueBuffer for order, and FakeSocket for using the streams it is given.
 */
package com.vector.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import carl.socket.FakeSocket;
import carl.socket.FakeSocketImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class BufferTest {

	@Test
	public void byteQueueBufferReadsAcrossChunksThenTimesOutAndCloses() throws Exception {
		ByteQueueBuffer buffer = new ByteQueueBuffer();
		buffer.offer(new byte[] { 1, 2, 3 });
		buffer.offer((byte) 4);
		byte[] read = new byte[8];
		// read returns the 4 bytes queued across both chunks instead of waiting to fill all 8.
		assertEquals(4, buffer.read(read, 0, 8));
		assertEquals(4, read[3]);
		assertEquals(0, buffer.count());

		// With a 50 ms timeout, a read on an empty buffer throws TimeoutException instead of
		// blocking.
		buffer.setTimeout(50);
		try {
			buffer.read(read, 0, 1);
			fail("nothing to read");
		} catch (TimeoutException expected) {
		}
		ByteQueueBuffer closed = new ByteQueueBuffer();
		closed.close();
		try {
			closed.poll();
			fail("closed");
		} catch (IllegalAccessException expected) {
		}
	}

	@Test
	public void aTimedOutReaderIsNotInterruptedByALaterClose() throws Exception {
		// Each of read, poll into an array and single-byte poll times out and is then closed, and
		// the interrupt flag must stay clear; Thread.interrupted also clears the flag, so each
		// pass starts clean.
		for (int method = 0; method < 3; method++) {
			ByteQueueBuffer buffer = new ByteQueueBuffer();
			buffer.setTimeout(20);
			try {
				if (method == 0)
					buffer.read(new byte[1], 0, 1);
				else if (method == 1)
					buffer.poll(new byte[1], 0, 1);
				else
					buffer.poll();
				fail("nothing to read");
			} catch (TimeoutException expected) {
			}
			buffer.close();
			assertFalse("reader of method " + method, Thread.interrupted());
		}
	}

	@Test
	public void bytesOfferedWhileAReaderTakesThemAreAllCounted() throws Exception {
		final ByteQueueBuffer buffer = new ByteQueueBuffer();
		// The long timeout lets poll wait whenever the offering thread falls behind.
		buffer.setTimeout(5000);
		final int total = 200000;
		Thread offering = new Thread(() -> {
			for (int i = 0; i < total; i++)
				buffer.offer((byte) i);
		});
		offering.start();
		for (int i = 0; i < total; i++)
			assertEquals((byte) i, buffer.poll());
		offering.join();
		assertEquals(0, buffer.count());
	}

	@Test
	public void inputSteamBufferEndsOnCloseAndFailsOnDisconnect() throws Exception {
		InputSteamBuffer stream = new InputSteamBuffer();
		stream.offer("ab".getBytes());
		assertEquals('a', stream.read());
		stream.setTimeout(50);
		assertEquals('b', stream.read());
		try {
			// A timeout surfaces from the stream's read as an IOException.
			stream.read();
			fail("timed out");
		} catch (IOException expected) {
		}
		InputSteamBuffer closed = new InputSteamBuffer();
		closed.close();
		// After close, read returns -1, the end-of-stream value, instead of waiting.
		assertEquals(-1, closed.read());

		final InputSteamBuffer waiting = new InputSteamBuffer();
		final IOException cause = new IOException("link down");
		final Object[] thrown = new Object[1];
		Thread reader = new Thread(() -> {
			try {
				waiting.read();
			} catch (IOException e) {
				thrown[0] = e;
			}
		});
		reader.start();
		// Gives the reader time to block before disconnect is called.
		Thread.sleep(100);
		waiting.disconnect(cause);
		reader.join(2000);
		// The waiting read throws the very exception that was passed to disconnect.
		assertSame(cause, thrown[0]);
	}

	@Test
	public void socketQueueBufferTimesOutLikeASocketAndFailsOnDisconnect() throws Exception {
		SocketQueueBuffer buffer = new SocketQueueBuffer();
		buffer.offer("x".getBytes());
		assertEquals('x', buffer.read());
		buffer.setTimeout(50);
		try {
			// An empty read times out with SocketTimeoutException, as a socket's read does when a
			// timeout is set.
			buffer.read();
			fail("timed out");
		} catch (SocketTimeoutException expected) {
		}
		SocketQueueBuffer dropped = new SocketQueueBuffer();
		dropped.disconnect();
		try {
			dropped.read();
			fail("disconnected");
		} catch (IOException expected) {
		}
	}

	@Test
	public void objectQueueBufferHandsOutObjectsInOrderAcrossChunks() {
		ObjectQueueBuffer<String> buffer = new ObjectQueueBuffer<String>();
		buffer.offer(new String[] { "a", "b" });
		buffer.offer("c");
		assertEquals(3, buffer.getCount());
		assertEquals("a", buffer.poll());
		assertEquals("b", buffer.poll());
		assertEquals("c", buffer.poll());
		assertEquals(0, buffer.getCount());
	}

	@Test
	public void fakeSocketUsesTheGivenStreams() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Socket socket = new FakeSocket(new FakeSocketImpl(new ByteArrayInputStream("hello".getBytes()), out));
		// java.net.Socket gives out its streams only once connected.
		socket.connect(new InetSocketAddress("127.0.0.1", 9));
		socket.getOutputStream().write("ping".getBytes());
		assertEquals("ping", out.toString());
		byte[] in = new byte[5];
		assertEquals(5, socket.getInputStream().read(in));
		assertEquals("hello", new String(in));
	}
}
