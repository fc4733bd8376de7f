/*
 * Reads a socket byte by byte on a background thread, gathering bytes in a growable ByteBuffer and
 * cutting frames by an optional start separator and either an end separator or a fixed length,
 * reporting each byte, frame, error, start and end to the listener. Setters configure it; start()
 * needs a delegate and socket, and the inner thread shares the buffer and volatile flags with its
 * owner. pause() and stop() only raise needStop, which isStop() honours depending on frame
 * progress; stop() also waits for the thread.
 */
package carl.readThread;

import carl.tool.CarlTool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/** 此类已过期 */
@Deprecated
public class CarlReadThread {

	/**
	 * Shared with listeners: onReadByte and onEndRead receive this same object, and its position
	 * is the current frame's length so far.
	 */
	protected ByteBuffer buf; //缓冲CODE
	protected int readLength; //接收长度
	protected int tryStopTimes; //尝试终止次数
	protected byte [] startSeparator; //开始分割符
	protected byte [] endSeparator = null; //结束分割符
	protected myReadRun runThread; //读取线程
	protected Socket socket; //套接
	protected onCarlReadThreadListener delegate; //委托
	protected InputStreamReader reader; //套接流
	protected boolean isPassing = false; //是否正在过滤
	protected volatile boolean isCheckReady = true; //是否要是否判断已经准备就绪
	protected volatile boolean isCompleteRead = false; //是否完成读取操作
	protected volatile boolean isContinueRead = true; //开始后是否继续接收(否则完成一次后终止)
	protected volatile boolean isSkipRead = false; //毋略所有操作(包括接收等)
	protected volatile boolean isSpaceTrim = false; //是否自动去头尾空格
	protected volatile boolean needStop = false; //是否需要终止
	protected int maxTryStopTimes = 50;//最大允许失败次数
	protected int waitInterval = 50; //无数据等待间隔
	
	public CarlReadThread() {
	}
	
	@Deprecated
	public CarlReadThread(onCarlReadThreadListener _delegate, Socket _socket) {
		delegate = _delegate; //服务器委托
		socket = _socket; //连接套接
	}
	
	/**
	 * Carries over delegate, socket, separators (the same arrays) and flags, but not the buffer,
	 * thread, reader or retry count, so the copy begins unstarted.
	 */
	public CarlReadThread copy() {
		CarlReadThread t = new CarlReadThread();
		t.setDelegate(delegate);
		t.setSocket(socket);
		t.needStop = needStop;
		t.isSpaceTrim = isSpaceTrim;
		t.isCompleteRead = isCompleteRead;
		t.waitInterval = waitInterval;
		t.startSeparator = startSeparator;
		t.endSeparator = endSeparator;
		t.isPassing = isPassing;
		t.readLength = readLength;
		t.isContinueRead = isContinueRead;
		t.isSkipRead = isSkipRead;
		t.isCheckReady = isCheckReady;
		return t;
	}
	
	/**
	 * With no stop request it never stops; with one, it stops at once while seeking the start
	 * separator, mid-frame, or after a completed frame with an empty buffer, and otherwise returns
	 * false and counts a retry.
	 */
	protected boolean isStop() {
		boolean rt = true;
		buf.toString();
		if ((isNeedStop() && isPassing)//需要终止并正在开头
				|| (needStop && !isCompleteRead)//需要终止并未完成读取
				|| (needStop && isCompleteRead && buf.position() == 0)//需要终止并完成过一次并没有下一波
				) {
			//=终止执行=
		} else if (needStop) { //如果需要终止.但正在执行.且.次数超限
			// With the default limit of 50, calls that see counts 0 to 50 retry, so the 52nd
			// consecutive check stops.
			if (tryStopTimes > maxTryStopTimes) {
				//=终止执行=
			} else {
				tryStopTimes++; //次数递增
				rt = false; //重试终止
			}
		} else { //否则
			rt = false; //不终止
		}
		return rt;
	}
	
	public ByteBuffer getReadBuilder() {
		return buf;
	}
	
	public int getReadLength() {
		return readLength;
	}
	
	public int getTryStopTimes() {
		return tryStopTimes;
	}
	
	public int getWaitInterval() {
		return waitInterval;
	}
	
	public boolean isCheckReady() {
		return isCheckReady;
	}
	
	public boolean isCompleteRead() {
		return isCompleteRead;
	}
	
	public boolean isContinueRead() {
		return isContinueRead;
	}
	
	public boolean isNeedStop() {
		return needStop;
	}
	
	public boolean isSkipRead() {
		return isSkipRead;
	}
	
	public boolean isSpaceTrim() {
		return isSpaceTrim;
	}
	
	public void join() throws InterruptedException {
		runThread.join();
	}
	
	public synchronized void pause() {
		needStop = true; //设置终止
	}
	
	public void setCheckReady(boolean b) {
		isCheckReady = b;
	}
	
	public void setCompleteRead(boolean isCompleteRead) {
		this.isCompleteRead = isCompleteRead;
	}
	
	public void setContinueRead(boolean b) {
		isContinueRead = b;
	}
	
	public void setDelegate(onCarlReadThreadListener delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * 设置末端分割符
	 * @param endSeparator 分割符
	 */
	public void setEndSeparator(byte[] endSeparator) {
		this.endSeparator = endSeparator;
	}
	
	/**
	 * 设置读取数据缓冲(*慎用*)
	 * @param readBuilder
	 */
	public void setReadBuilder(ByteBuffer readBuilder) {
		buf = readBuilder;
	}
	
	/**
	 * Keeps a buffer whose limit already exceeds length; otherwise allocates exactly length bytes
	 * and refills it from the old buffer via CarlTool.Text.getBytes, e.g. an overflow at 260 gives
	 * 520.
	 */
	public void setBufferLength(int length) {
		if (buf == null) {
			buf = ByteBuffer.allocate(length);
		} else {
			if(buf.limit() > length) {
				return;
			}
		}
		
		ByteBuffer temp = buf;
		buf = ByteBuffer.allocate(length);
		buf.put(CarlTool.Text.getBytes(temp));
	}
	
	/**
	 * 设置读取长度
	 * @param length 读取长度
	 */
	public void setReadLength(int length) {
		// With a start separator, the separator is put back into the buffer and counts toward this
		// length: readLength 10 with a 2-byte separator leaves 8 payload bytes.
		setBufferLength(length);
		
		this.readLength = length;
	}
	
	/**
	 * 取值1:跳过读取全部操作  取值2:正常读取
	 * @param b
	 */
	public void setSkipRead(boolean b) {
		isSkipRead = b;
	}
	
	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	
	/**
	 * 是否自动去除头尾空格
	 * @param b
	 */
	public void setSpaceTrim(boolean b) {
		isSpaceTrim = b;
	}
	
	/**
	 * 设置起始分割符
	 * @param startSeparator 起始分割符
	 */
	public void setStartSeparator(byte[] startSeparator) {
		this.startSeparator = startSeparator;
	}
	
	public void setWaitInterval(int waitInterval) {
		this.waitInterval = waitInterval;
	}
	
	/**
	 * While the thread is alive this only clears needStop, which cancels a pending pause().
	 */
	public synchronized void start() throws IOException {
		needStop = false; //默认继续
		
		//检测委托
		if(delegate == null) {
			throw new NullPointerException("ReadThread's delegate is null.");
		}
		
		if(runThread == null || !runThread.isAlive()) {
			//声明读取器
			reader = new InputStreamReader(socket.getInputStream());
			
			runThread = new myReadRun(); //读取线程
			runThread.start();
		}
	}
	
	/**
	 * Unlike pause(), this blocks until the thread ends; being synchronized it holds off start()
	 * meanwhile, and an interrupted wait is printed and swallowed.
	 */
	public synchronized void stop()  {
		needStop = true; //设置终止
		
		if(runThread != null) {
			try {
				runThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	class myReadRun extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			if (buf == null) {
				buf = ByteBuffer.allocate(260);
			}
			
			tryStopTimes = 0; //让尝试终止次数归零
			isPassing = true; //设置开始过滤头尾
			try {
				delegate.onStartRead(CarlReadThread.this);
				reader = new InputStreamReader(socket.getInputStream());
				
				while(!isStop()) { //不终止
					try {
						// Polls instead of blocking: with nothing ready it sleeps waitInterval ms
						// (0 means spin) and goes back to isStop().
						if (isCheckReady) {
							//空数据.等待
							if (!reader.ready()) {
								if (waitInterval != 0) {
									sleep(waitInterval);
								}
								continue; //继续循环
							} else if (isStop()) {
								break; //终止循环并结束
							} else if (!reader.ready()) { //若最后一次前关闭.则丢弃最后一次
								continue; //继续循环
							}
						}

						//读取一个字节
						int read = socket.getInputStream().read();
						if (read == -1) break; //对方已关闭.结束读取
						byte readByte = (byte) read;
						if (!isSkipRead) {
							isCompleteRead = false; //在此数据尚未完全读取完毕则为假
							try {
								buf.put(readByte);
							} catch (BufferOverflowException e) {
								setBufferLength(buf.limit()*2);
								buf.put(readByte);
							}
							delegate.onReadByte(CarlReadThread.this, buf, readByte); //触发单接收事件
							// Until the start separator matches, bytes pile up and the completion
							// check below is skipped; on a match the buffer is reset to hold just
							// the separator.
							if (isPassing && startSeparator != null) { //满足过滤头尾
								if (CarlTool.Text.isEndsBetween(buf, startSeparator) ) {
									isPassing = false; //保证此判断只执行一次
									buf.clear();
									buf.put(startSeparator); //放入起始分割符作为循环检测初始条件
								} else {
									continue; //没读到不開始 
								}
							}
							
							int index = buf.position();
							// Fixed-length completion needs readLength above 0, since position is
							// at least 1 after a put; the delivered frame includes any separators.
							if ((endSeparator != null && CarlTool.Text.isEndsBetween(buf, endSeparator)) || //仅读取起始分割符到结束分割符之间
									(index==readLength)) {
								isPassing = true; //设置开始过滤尾巴
								isCompleteRead = true; //完成读取操作
								delegate.onReadBytes(CarlReadThread.this, CarlTool.Text.getBytes(buf));
								buf.clear(); //缓冲清空
								if (!isContinueRead) break; //若不是继续读取的.则在读取完毕后即中断
							} 
							tryStopTimes = 0; //次数归零
						}
					} catch (InterruptedException e) {
						throw e;
					} catch (IOException e) {
						delegate.onException(CarlReadThread.this, e);
						break; //连接已失效.结束读取
					} catch (Exception e) {
						e.printStackTrace();
						delegate.onException(CarlReadThread.this, e);
					}
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				delegate.onException(CarlReadThread.this, e);
			} catch (Exception e) {
				e.printStackTrace();
				delegate.onException(CarlReadThread.this, e);
			}
			
			// Runs however the loop or its setup ended, with the buffer holding any unfinished
			// frame.
			delegate.onEndRead(CarlReadThread.this, buf);
		}
	}
}
