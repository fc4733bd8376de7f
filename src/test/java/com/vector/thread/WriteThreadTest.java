package com.vector.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import carl.readThread.CarlReadThread;
import carl.readThread.onCarlReadThreadListener;
import carl.writeThread.CarlWriteThread;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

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
			assertEquals("answer 1", writer.write("ping\n", 5000, 0));
			reader.stop();
			assertEquals("ping\n", lines.get(0));
		}
	}
}
