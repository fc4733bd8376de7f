package com.vector.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import carl.readThread.CarlReadThread;
import carl.readThread.onCarlReadThreadListener;
import carl.writeThread.CarlWriteThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WriteThreadTest {

	@Test
	public void againIntervalSpacesTheNextWrite() throws Exception {
		final List<Long> writes = new ArrayList<Long>();
		WriteThread writeThread = new WriteThread();
		writeThread.setOutputStream(new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void write(byte[] b, int off, int len) {
				writes.add(System.nanoTime());
			}
		});
		// The test expects the 300 passed with the first write to hold the second back by at least
		// 300 ms; the nanoTime gap is divided by 1000000 to get milliseconds.
		writeThread.write("first".getBytes(), 0, 300);
		writeThread.write("second".getBytes(), 0, 0);
		assertTrue((writes.get(1) - writes.get(0)) / 1000000 >= 300);
	}

	@Test
	public void carlWriteThreadWaitsForTheAnswerThatCarlReadThreadReads() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				Socket accepted = server.accept()) {
			final CarlWriteThread writer = new CarlWriteThread();
			writer.setSocket(client);
			final List<String> lines = new ArrayList<String>();
			CarlReadThread reader = new CarlReadThread();
			reader.setSocket(accepted);
			reader.setEndSeparator("\n".getBytes());
			// Each line read is answered through the writer with its running count, so the first
			// line yields "answer 1".
			reader.setDelegate(new onCarlReadThreadListener() {
				public void onReadByte(CarlReadThread readThread, ByteBuffer buffer, byte byte1) {
				}

				public void onReadBytes(CarlReadThread readThread, byte[] buffer) {
					lines.add(new String(buffer));
					writer.sendSuccess("answer " + lines.size());
				}

				public void onException(CarlReadThread readThread, Exception e) {
				}

				public void onStartRead(CarlReadThread readThread) {
				}

				public void onEndRead(CarlReadThread readThread, ByteBuffer dataCache) {
				}
			});
			reader.start();
			// write sends "ping\n" and is expected to return the text passed to sendSuccess from
			// the reader's thread.
			assertEquals("answer 1", writer.write("ping\n", 5000, 0));
			reader.stop();
			// The delivered line keeps its "\n" end separator.
			assertEquals("ping\n", lines.get(0));
		}
	}

	/** Reads the input to its end (or until the reader stops) and returns the messages it gave. */
	static List<String> read(ReadThread reader, String input, boolean copy) throws Exception {
		final List<String> messages = new ArrayList<String>();
		reader.setInputStream(new ByteArrayInputStream(input.getBytes()));
		reader.setDelegate(new ReadThreadListener() {
			public void onException(ReadThread readThread, IOException e) {
			}

			public void onException(ReadThread readThread, RuntimeException e) {
			}

			public void onReadBytes(ReadThread readThread, byte[] bytes) {
				messages.add(new String(bytes));
			}
		});
		// Only the copy is started when copy is set, so the stream, listener and separator
		// settings given above must carry over to it.
		ReadThread thread = copy ? reader.copy() : reader;
		thread.start();
		// The join is limited to five seconds, and messages holds whatever arrived by then.
		thread.runThread.join(5000);
		return messages;
	}

	@Test
	public void readThreadSeparatorsAndCopies() throws Exception {
		ReadThread started = new ReadThread();
		started.setStartSeparator("<<".getBytes());
		started.setEndSeparator(">>".getBytes());
		// Bytes before the start separator are dropped, and the message runs from "<<" through
		// ">>" inclusive.
		assertEquals(Arrays.asList("<<ab>>"), read(started, "x<<ab>>", false));

		ReadThread once = new ReadThread();
		once.setEndSeparator(new byte[][] { "\n".getBytes(), "\r".getBytes() });
		once.setContinueRead(false);
		// With continueRead off, reading stops after the first complete message, so "b\n" is never
		// delivered.
		assertEquals(Arrays.asList("a\n"), read(once, "a\nb\n", false));

		ReadThread trimmed = new ReadThread();
		trimmed.setEndSeparator("\n".getBytes());
		trimmed.setTrimEndSeparator(true);
		// Trimming strips "\n" from each message, and the copy must keep both the separator and
		// the trim setting.
		assertEquals(Arrays.asList("a", "b"), read(trimmed, "a\nb\n", true));
	}

	@Test
	public void aPrefixGoesBeforeAPayloadOfAnyLength() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WriteThread writeThread = new WriteThread();
		writeThread.setOutputStream(out);
		char[] payload = new char[60];
		Arrays.fill(payload, 'p');
		writeThread.setPreInput("PRE".getBytes());
		writeThread.write(new String(payload).getBytes(), 0, 0);
		// The prefix is set before each call, and the expected output has "PRE" ahead of both
		// payloads, through write and writing alike.
		writeThread.setPreInput("PRE".getBytes());
		writeThread.writing(new String(payload).getBytes());
		assertEquals("PRE" + new String(payload) + "PRE" + new String(payload), out.toString());
	}

	/** Starts reading lines from the socket; the latch opens when the reader ends. */
	static CountDownLatch startReading(CarlReadThread reader, final List<String> lines, final List<Exception> errors)
			throws Exception {
		final CountDownLatch ended = new CountDownLatch(1);
		reader.setEndSeparator("\n".getBytes());
		reader.setDelegate(new onCarlReadThreadListener() {
			public void onReadByte(CarlReadThread readThread, ByteBuffer buffer, byte byte1) {
			}

			public void onReadBytes(CarlReadThread readThread, byte[] buffer) {
				lines.add(new String(buffer));
			}

			public void onException(CarlReadThread readThread, Exception e) {
				errors.add(e);
			}

			public void onStartRead(CarlReadThread readThread) {
			}

			public void onEndRead(CarlReadThread readThread, ByteBuffer dataCache) {
				// Only onEndRead opens the latch, so await tells whether the reader finished on
				// its own.
				ended.countDown();
			}
		});
		reader.start();
		return ended;
	}

	@Test
	public void carlReadThreadEndsWhenThePeerClosesOrTheSocketFails() throws Exception {
		List<String> lines = new ArrayList<String>();
		List<Exception> errors = new ArrayList<Exception>();
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				Socket accepted = server.accept()) {
			// The line is sent and the client closed before the reader starts, so the reader must
			// deliver the buffered line and then end on the peer's close.
			client.getOutputStream().write("ping\n".getBytes());
			client.close();
			CarlReadThread reader = new CarlReadThread();
			reader.setSocket(accepted);
			reader.setCheckReady(false);
			assertTrue(startReading(reader, lines, errors).await(5, TimeUnit.SECONDS));
			assertEquals(Arrays.asList("ping\n"), lines);
		}
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				Socket accepted = server.accept()) {
			CarlReadThread reader = new CarlReadThread();
			reader.setSocket(accepted);
			reader.setCheckReady(false);
			CountDownLatch ended = startReading(reader, lines, errors);
			// The pause gives the reader time to start before its socket is closed under it.
			Thread.sleep(200);
			accepted.close();
			assertTrue(ended.await(5, TimeUnit.SECONDS));
			// errors is shared with the first block, so a size of one also checks that the peer's
			// close there raised no exception.
			assertEquals(1, errors.size());
		}
	}

	@Test
	public void carlWriteThreadWithNoTimeLimitThrowsTheReportedError() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				final Socket accepted = server.accept()) {
			final CarlWriteThread writer = new CarlWriteThread();
			writer.setSocket(client);
			final IOException lost = new IOException("lost");
			// This thread blocks reading the server side until "ping\n" arrives or the read fails,
			// then reports the error, so sendError comes after the writer has sent.
			new Thread() {
				public void run() {
					try {
						accepted.getInputStream().read();
					} catch (IOException e) {
					}
					writer.sendError(lost);
				}
			}.start();
			try {
				// write is expected to rethrow the very IOException handed to sendError, which
				// assertSame checks.
				writer.write("ping\n".getBytes(), -1, 0);
				fail();
			} catch (IOException e) {
				assertSame(lost, e);
			}
		}
	}
}
