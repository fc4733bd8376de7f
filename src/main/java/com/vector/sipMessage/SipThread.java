/*
 * Turns lines read from an input stream into a SipMessage, and sends SipMessages out, both through
 * one IOThread. A line beginning "VTC/" starts a response, a line containing "VTC/" further in
 * starts a command, and other lines are "key:value" headers. A Content-Length header switches the
 * reader from newline-separated lines to a fixed-length body. When a message is complete,
 * analysisContent hands it to the write side as the reply to the last send, passes it to the
 * SipThreadListener, or both. readMessage is one reused object that every incoming message fills
 * in turn.
 */
package com.vector.sipMessage;

import com.vector.exception.AnalysisException;
import com.vector.exception.AnalysisIOException;
import com.vector.thread.IOThread;
import com.vector.thread.IOThreadIOExceptionListener;
import com.vector.thread.IOThreadReadListener;
import com.vector.thread.IOThreadWriteListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class SipThread implements IOThreadReadListener,IOThreadWriteListener ,IOThreadIOExceptionListener{
	
	/**
	 * When true, only a message with the CSeq of the last sent Command is taken as the reply;
	 * otherwise every complete message is taken as the reply and also reaches delagate.
	 */
	protected boolean checkCSeq;
	protected SipThreadListener delagate;
	protected SipThreadIOExceptionListener ioExceptionDelagate;
	protected SipMessage sendMessage;
    boolean isLogContentData = true;
	
	protected Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Reused for every message and cleared only when a start line arrives, so a reference kept by
	 * a listener is overwritten by the next message.
	 */
	protected SipMessage readMessage = new SipMessage();
	protected IOThread ioThread = new IOThread();
	
	protected boolean isOnceSend;
    
    public boolean isOnceSend() {
		return isOnceSend;
	}

	public void setOnceSend(boolean isOnceSend) {
		this.isOnceSend = isOnceSend;
	}

	public SipThread() {
		super();
		ioThread.setReadDelegate(this);
		ioThread.setWriteDelegate(this);
		ioThread.setIOExceptionDelegate(this);
		ioThread.setCheckReady(false);
		ioThread.setTrimEndSeparator(true);
		isOnceSend = false;
	}
	
    /**
     * Runs when a message is complete. Resetting the separator first returns the reader to line
     * mode after a body read left it null. With checkCSeq on and a sent Command of CSeq "5", a
     * read CSeq "5" goes only to sendSuccess, while CSeq "6" goes only to delagate.
     */
    protected void analysisContent() {
        ioThread.setEndSeparator("\n".getBytes());
        if (!checkCSeq) {
            try {
				ioThread.sendSuccess(readMessage.getAnalysisResponseContentData());
			} catch (UnsupportedEncodingException e) {
				ioThread.sendError(e);
			} catch (SipMessageException e) {
				ioThread.sendError(e);
			}
            if (delagate != null) {
                delagate.onReadMessage(this, readMessage);
            }
        }
        else{
            if (readMessage.get("CSeq") != null && sendMessage != null && sendMessage.getFormat() == SipFormat.Command && sendMessage.get("CSeq").equals(readMessage.get("CSeq"))) {
                try {
					ioThread.sendSuccess(readMessage.getAnalysisResponseContentData());
				} catch (UnsupportedEncodingException e) {
					ioThread.sendError(e);
				} catch (SipMessageException e) {
					ioThread.sendError(e);
				}
            }
            else{
            	if (delagate != null) {
                    delagate.onReadMessage(this, readMessage);
                }
            }
        }
        

    }
    

	public InputStream getInputStream() {
		return ioThread.getInputStream();
	}
    
    public SipMessage getLastReadMessage()
    {
        return readMessage;
    }

    public SipMessage getLastSendMessage()
    {
    	return sendMessage;
    }

	public OutputStream getOutputStream() {
		return ioThread.getOutputStream();
	}

	public boolean isCheckCSeq() {
		return checkCSeq;
	}

	@Override
	public void onIOException(IOThread ioThread, IOException e) 
	{
		if (ioExceptionDelagate != null) {
			ioExceptionDelagate.onIOException(this, e);
		}
		
	}

	/**
	 * Gets one line per call, or the body chunk once isContentDataRead is set.
	 */
	@Override
	public void onReadBytes(IOThread ioThread, byte[] b) {

        if (!readMessage.isContentDataRead) {
            String message = new String(b);
            
            logger.info("VTC ReadMessage : " + message);
            
            // A result of 0 means a response start line, above 0 a command start line, and -1 a
            // header.
            int vtc = message.indexOf("VTC/");
            if (vtc == 0) {
                
                // The limit of four parts keeps the text after the code whole: "VTC/1.0 200 OK
                // Done" gives VTC, 1.0, 200 and "OK Done".
                String[] keyValue = message.split("\\s*/\\s*|\\s+",4);
                if (keyValue.length != 4) {
                    readMessage.clear();
                }
                else
                {
                    readMessage.clear();
                    readMessage.format = SipFormat.Response;
                    readMessage.ver = Float.parseFloat(keyValue[1]);
                    readMessage.messageCode = Integer.valueOf(keyValue[2]);
                    readMessage.command = keyValue[3];
                }
                
            }
            else if (vtc > 0) {
               
                // There is no limit here, so exactly five parts are needed: "GET id@host VTC/1.0"
                // gives GET, id, host, VTC and 1.0, and the fourth part is not used.
                String[] keyValue = message.split("\\s*@\\s*|\\s*/\\s*|\\s+");
                if (keyValue.length != 5) {
                	readMessage.clear();
                }
                else
                {
                    readMessage.clear();
                    readMessage.format = SipFormat.Command;
                    readMessage.command = keyValue[0];
                    readMessage.imei = keyValue[1];
                    readMessage.hostIp = keyValue[2];
                    try {
                    	readMessage.ver = Float.parseFloat(keyValue[4]);
					} catch (NumberFormatException e) {
						// Accepts a comma as the decimal mark, so "1,5" parses as 1.5.
						readMessage.ver = Float.parseFloat(keyValue[4].replace(",","."));
					}
                }
                
            }
            
            else{
               
                // The limit of 2 keeps later colons in the value: "Time: 12:30" gives key "Time"
                // and value " 12:30", with its leading space kept.
                String[] keyValue = message.split(":", 2);
                if (keyValue.length == 2) {
                    
                    // Stored before any check, so even a bad Content-Length value stays in
                    // keyValues.
                    readMessage.keyValues.put(keyValue[0], keyValue[1]);

                    try
                    {
                        if (keyValue[0].equals("Content-Length")) {
                            
                            int contentLength = Integer.parseInt(keyValue[1].trim());
                            // A negative length joins unparsable ones in the catch below.
                            if (contentLength < 0) {
                                throw new NumberFormatException("Content-Length: " + keyValue[1]);
                            }
                            if (contentLength == 0) {
                                analysisContent();
                            }
                            else
                            {
                                // Fixed-length mode: the next onReadBytes call carries the body,
                                // and the flag set below routes it to the body branch.
                                ioThread.setEndSeparator(null);
                                ioThread.setReadLength(contentLength);
                                readMessage.isContentDataRead = true;
                            }
                            
                        }
                    }
                    catch (RuntimeException e) {
                        e.printStackTrace();
                        logger.info(e.toString());
                        ioThread.sendError(e);
                    }
                   
                }
            }

		}
		else {
			
			// Cleared first so that the next chunk is parsed as a line again.
			readMessage.isContentDataRead = false;
			readMessage.contentData = b;

			// Bodies are logged for text, JSON and XML types; for an undefined type only when the
			// code is 500 or the body is under 3000 bytes.
			if (isLogContentData && readMessage.getContentType() == ContentType.Text_Plain) {
				logger.info("VTC ContentData : " + new String(b));
			} 
			
			else if(isLogContentData && readMessage.getContentType() == ContentType.Application_Json) {
            	logger.info("VTC ContentData : " + new String(b));
            } 
            
			else if (isLogContentData && readMessage.getContentType() == ContentType.Text_Xml) {
				logger.info("VTC ContentData : " + new String(b));
			} 
            
            else if (isLogContentData && readMessage.getContentType() == ContentType.noDefine) {
            	if(readMessage.messageCode == 500){
            		logger.info("VTC ContentData : " + new String(b));
            	} 
            	else if(b.length < 3000){
            		logger.info("VTC ContentData : " + new String(b));
            	}
            }

			analysisContent();
		}
		
	}
	
	public boolean isLogContentData() {
		return isLogContentData;
	}

	public void setLogContentData(boolean isLogContentData) {
		this.isLogContentData = isLogContentData;
	}

	/**
	 * With logging on, sends under 10000 bytes are logged as text and larger ones by length only;
	 * with it off, only sends under 1000 bytes are logged, so a 1500-byte send is logged only when
	 * it is on.
	 */
	@Override
	public void onWriteBytes(IOThread ioThread, byte[] b) 
	{
		
		if(isLogContentData){
			if(b.length < 10000){
				logger.info("VTC SendMessage : " + new String(b));
			}
			else {
				logger.info("VTC SendMessage length : " + b.length);
			}
		} 
		else if(!isLogContentData){
			if(b.length < 1000){
				logger.info("VTC SendMessage : " + new String(b));
			}
		}
		
		
		
	}
    
    /**
     * Passes zero for both intervals and wraps all three checked failures as AnalysisIOException
     * code 7.
     */
    public Object send(SipMessage sipMessage) throws IOException {
    	try 
	    {
			return send(sipMessage, 0, 0);
		} 
	    catch (IOException e) 
	    {
	    	throw new AnalysisIOException(7, e.getMessage(), e.getCause());
		}
	    catch (TimeoutException e) 
	    {
	    	throw new AnalysisIOException(7, e.getMessage(), e.getCause());
	    }
	    catch (AnalysisException e) {
	    	throw new AnalysisIOException(7, e.getMessage(), e.getCause());
	    }
	    
    }
    
    public Object send(SipMessage sipMessage,int waitInterval,int againInterval) throws IOException,TimeoutException, AnalysisException
	{
		// Set before writing so that a reply read meanwhile can be matched against it by CSeq.
		sendMessage = sipMessage;
		try 
		{

			// A single write happens when isOnceSend is set or there is no body: the full bytes if
			// a body exists, else only the header bytes.
			if(isOnceSend || sipMessage.getContentData() == null || sipMessage.getContentData().length == 0){
		        if (sipMessage.getContentData() != null && sipMessage.getContentData().length != 0) {
		            return ioThread.write(sipMessage.getBytes(),waitInterval,againInterval);

		        }
		        else
		        {
	                return ioThread.write(sipMessage.getHeaderBytes(),waitInterval,againInterval);
		        }
			} 
			else {
				// Only the body write takes the intervals, so its result is what send returns.
				ioThread.write(sipMessage.getHeaderBytes());
				return ioThread.write(sipMessage.getContentData(),waitInterval,againInterval);
			}
			
		} 
		catch (SipMessageException e) 
		{
			throw e;
		}
		

	}

	public void setCheckCSeq(boolean checkCSeq) {
		this.checkCSeq = checkCSeq;
	}

	public void setDelagate(SipThreadListener delagate) {
		this.delagate = delagate;
	}

	

	public void setInputStream(InputStream inputStream) {
		ioThread.setInputStream(inputStream);
	}

	public void setIOExceptionDelagate(
			SipThreadIOExceptionListener ioExceptionDelagate) {
		this.ioExceptionDelagate = ioExceptionDelagate;
	}

	public void setOutputStream(OutputStream outputStream) {
		ioThread.setOutputStream(outputStream);
	}

	/**
	 * Line mode is set before starting, so the first read is a line.
	 */
	public void startRead() {
		ioThread.setEndSeparator("\n".getBytes());
		ioThread.start();
    }
	
	public void stoppingRead()
	{
        ioThread.stopping();
	}
    
    public void stopRead()
    {
        ioThread.stop();
    }

}
