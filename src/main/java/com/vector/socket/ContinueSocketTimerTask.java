/*
 * A TimerTask that keeps a connection up through its delegate. Each run connects when not
 * connected and otherwise calls onTimed. On any exception it disconnects with that exception and
 * tries one reconnect. pause makes runs do nothing and disconnects, resume reconnects, and cancel
 * disconnects before cancelling. Every path calls delegate without a null check, so the delegate
 * must be set first.
 */
package com.vector.socket;

import com.vector.exception.AnalysisException;

import java.util.TimerTask;
import java.util.logging.Logger;

public class ContinueSocketTimerTask extends TimerTask {

	Logger logger = Logger.getLogger(getClass().getName());
	
	onContinueSocketTimerTaskListener delegate;
	
    /**
     * Set true only after onNeedConnect returns, and set false on every disconnect.
     */
    boolean isConnect;
    boolean isPause;
	@Override
	public boolean cancel() {
		disconnect();
		return super.cancel();
	}
	
	protected void connect() throws Exception {
		logger.info("onNeedConnect");
		delegate.onNeedConnect(this);
		isConnect = true;
		logger.info("onConnected");
		delegate.onConnected(this);
	}

	public void disconnect() {
		logger.info("onNeedDisconnect");
		delegate.onNeedDisconnect(this);
		isConnect = false;
		logger.info("onDisconnect");
		// The no-argument form reports AnalysisException code 1.
		delegate.onDisconnect(this, new AnalysisException(1));
	}
	
	public void disconnect(Exception e) {
		logger.info("onNeedDisconnect");
		delegate.onNeedDisconnect(this);
		isConnect = false;
		logger.info("onDisconnect");
		delegate.onDisconnect(this, e);
	}

	public void pause() {
		logger.info("pause");
		isPause = true;
		disconnect();
	}
	
	public void resume() throws Exception {
		logger.info("resume");
		isPause = false;
		connect();
	}

	@Override
	public void run() 
	{
		
		if (isPause) {
			logger.info(getClass().getName() + " isPause = true.");
		}
		else
		{
			try 
			{
				if (!isConnect) {
					connect();
				}
				else
				{
					logger.info("onTimed");
					delegate.onTimed(this);
				}
				
			} catch (Exception e) {
				disconnect(e);

				try 
				{
					connect();
				} catch (Exception e1) {
					// If onNeedConnect failed again, isConnect stays false, so the next run
					// retries.
					e1.printStackTrace();
				}	
			}
		}
		
	}

	public void setDelegate(
			onContinueSocketTimerTaskListener delegate) {
		this.delegate = delegate;
	}

}
