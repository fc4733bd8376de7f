package carl.readThread;

import java.nio.ByteBuffer;

/**
 * 接收的数据的处理接口
 */
public interface onCarlReadThreadListener {
	
	/**
	 * 返回本次的接收的数据
	 * @param readThread
	 * @param buffer
	 * @param byte1
	 */
	void onReadByte(CarlReadThread readThread, ByteBuffer buffer, byte byte1);
	
	/**
	 * 返回总共的接收的数据(包含结尾分割符)
	 * @param readThread
	 * @param buffer 数据
	 */
	void onReadBytes(CarlReadThread readThread, byte[] buffer);
	
	/**
	 * 读取异常
	 * @param readThread 当前读取线程
	 * @param e 当前异常
	 */
	void onException(CarlReadThread readThread, Exception e);
	
	/**
	 * 准备开始读取(循环前被调用)
	 * @param readThread 当前读取线程
	 */
	void onStartRead(CarlReadThread readThread);
	
	/**
	 * 读取结束(循环后被调用)
	 * @param readThread 当前读取线程
	 * @param dataCache 数据临时缓存
	 */
	void onEndRead(CarlReadThread readThread, ByteBuffer dataCache);
}
