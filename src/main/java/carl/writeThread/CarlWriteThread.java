/*
 * Writes bytes to a socket and can block the caller until another thread reports the outcome
 * through sendSuccess or a sendError overload. write holds _sendSyncObject, so only one send runs
 * at a time. Before sending it joins any SleepThread left by the previous call, then writes under
 * the socket's lock, putting preBuffer's bytes first when one was set. The result fields are
 * shared with the callbacks under _delaySyncObject: write waits on that object and each callback
 * notifies it. The delegate sees each payload before it is written.
 */
package carl.writeThread;

import com.vector.thread.SleepThread;
import carl.tool.CarlTool;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

@Deprecated
public class CarlWriteThread {
  // var Timeout
  private SleepThread sleepThread;
  /**
   * _sendSyncObject serializes whole write calls. _delaySyncObject guards the result fields and is
   * the wait/notify monitor between write and the callbacks.
   */
  Object _sendSyncObject = new Object();
  Object _delaySyncObject = new Object();

  // var SendData
  protected Socket socket;
  // Prebuffer: this is used to prepend to everything we send
  protected ByteBuffer preBuffer;
  protected boolean isPreBuffer = false;

  // var Success
  protected boolean doneSend;
  protected boolean successSend;
  Object resultObject;
  AnalysisException ce;
  IOException ie;
  RuntimeException re;
  protected boolean mulitThread = false;
  // Delegate
  onCarlWriteThreadListener delegate;

  /**
   * The buffer is allocated once with 50 bytes. Later calls append at the current position, so
   * putting more than the remaining space throws BufferOverflowException.
   */
  public void putPreBuffer(byte[] b) {
    if (this.preBuffer == null) {
      this.preBuffer = ByteBuffer.allocate(50);
    }
    this.preBuffer.put(b);
    this.isPreBuffer = true;
  }

  public onCarlWriteThreadListener getDelegate() {
    return this.delegate;
  }

  public void setDelegate(onCarlWriteThreadListener delegate) {
    this.delegate = delegate;
  }

  public void setSocket(Socket socket) {
    this.socket = socket;
  }

  // Write
  public Object write(String data, /* ms */int timeout, int srtTimeout) throws TimeoutException, IOException, AnalysisException {
    return write(data.getBytes(), timeout, srtTimeout);
  }

  /**
   * With timeout 0, write skips the wait and the result checks, so the two caught exceptions do
   * not arise on this path. The returned resultObject was cleared before sending, so it is null
   * unless a callback already arrived.
   */
  public Object writeNoWait(byte[] data) throws IOException {
    Object re;
    try {
      re = write(data, 0, 0);
    } catch (TimeoutException e) {
      re = null;
    } catch (AnalysisException e) {
      re = null;
    }
    return re;
  }

  public Object writeNoWait(String data) throws IOException {
    return writeNoWait(data.getBytes());
  }

  public Object write(byte[] data) throws TimeoutException, IOException, AnalysisException {
    return write(data, 0, 0);
  }

  /**
   * timeout 0 returns right after sending. A positive timeout waits once for up to that many
   * milliseconds. A negative timeout waits until a callback sets doneSend. A positive srtTimeout
   * starts a SleepThread that the next write joins before it sends. For example, write(d, 2000,
   * 500) sends d, waits up to 2000 ms for a callback, and leaves a SleepThread(500) for the next
   * call to join.
   */
  public Object write(byte[] data, /* ms */int timeout, int srtTimeout)
      throws TimeoutException, IOException, AnalysisException {
    try {
      synchronized (this._sendSyncObject) {
        // The join happens while _sendSyncObject is held, so every other writer also waits for the
        // previous call's SleepThread.
        if (this.sleepThread != null) {
          sleepThread.join();
        }
        synchronized (this._delaySyncObject) {
          // Results are cleared before sending, under the callbacks' lock, so a callback from an
          // earlier write is not read as this one's. re is not cleared here, so an old
          // RuntimeException can still be thrown by a later write.
          this.doneSend = false;
          this.successSend = false;
          this.ie = null;
          this.ce = null;
          this.resultObject = null;
          // Locking the socket object keeps these bytes from interleaving with a SendThread
          // writing to the same socket.
          synchronized (this.socket) {
            if (this.delegate != null) {
              this.delegate.onWriteData(data);
            }
            if (srtTimeout > 0) {
              this.sleepThread = new SleepThread(srtTimeout);
              this.sleepThread.start();
            }

            if (this.isPreBuffer) {
              this.socket.getOutputStream().write(CarlTool.Text.getBytes(this.preBuffer));
              this.socket.getOutputStream().write(data);
              this.socket.getOutputStream().flush();
              ((Buffer) this.preBuffer).clear();
            } else {
              this.socket.getOutputStream().write(data);
              this.socket.getOutputStream().flush();
            }
          }
          if (timeout != 0) {
            if (timeout > 0) {
              // wait releases only _delaySyncObject, so callbacks can enter and notify.
              // _sendSyncObject stays held and other writers keep blocking.
              this._delaySyncObject.wait(timeout);
            } else {
              while (!this.doneSend) {
                this._delaySyncObject.wait();
              }
            }
            // A timed wait that returns without doneSend set, whether it timed out or woke
            // spuriously, is reported as a timeout. Errors are then rethrown in the order analysis,
            // IO, runtime.
            if (!this.doneSend) {
              throw new TimeoutException("writeThread Timeout");
            } else if (!this.successSend && this.ce != null) {
              throw this.ce;
            } else if (!this.successSend && this.ie != null) {
              throw this.ie;
            } else if (!this.successSend && this.re != null) {
              throw this.re;
            } else if (!this.successSend) {
              throw new RuntimeException();
            }
          }
        }
      }
    } catch (InterruptedException e) {
      // Both join and wait can be interrupted. The interrupt flag is restored and the interrupt is
      // surfaced as an InterruptedIOException, which matches the IOException in write's signature.
      e.printStackTrace();
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("writeThread interrupted");
    }
    return this.resultObject;
  }

  // SendData Finish
  public void sendSuccess() {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = true;
      this._delaySyncObject.notify();
    }
  }

  public void sendSuccess(Object obj) {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = true;
      this.resultObject = obj;
      this._delaySyncObject.notify();
    }
  }

  public void sendError(AnalysisException error) {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = false;
      this.ce = error;
      this._delaySyncObject.notify();
    }
  }

  public void sendError(IOException error) {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = false;
      this.ie = error;
      this._delaySyncObject.notify();
    }
  }

  public void sendError(RuntimeException error) {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = false;
      this.re = error;
      this._delaySyncObject.notify();
    }
  }

  /**
   * A message-only error is wrapped as an AnalysisException, so write rethrows it ahead of any
   * stored IO or runtime error.
   */
  public void sendError(String message) {
    synchronized (this._delaySyncObject) {
      this.doneSend = true;
      this.successSend = false;
      this.ce = new AnalysisException(message);
      this._delaySyncObject.notify();
    }
  }

  /**
   * Writes its bytes under the same socket lock that write uses. An IOException is reported
   * through sendError(IOException). A successful write calls no success callback.
   */
  class SendThread extends Thread {
    byte[] b;
    Socket threadSocket;

    public SendThread(Socket socket, byte[] b) {
      this.b = b;
      this.threadSocket = socket;
    }

    @Override
    public void run() {
      synchronized (this.threadSocket) {
        try {
          this.threadSocket.getOutputStream().write(this.b);
          this.threadSocket.getOutputStream().flush();
        } catch (IOException e) {
          sendError(e);
        }
      }
    }
  }
}
