/*
 * Holds one text-framed message with a "VTC/" version tag. The message has either a command start
 * line "command imei@host VTC/ver" or a response start line "VTC/ver code command", plus key:value
 * headers and an optional byte body. Messages are built with setters, put and the factory methods,
 * then serialized by getBytes, which calls getHeaderBytes. That step fills in a random CSeq and a
 * checksum-based VectorPasswd when they are missing, and replaces each encryptValues entry with
 * ciphertext keyed by that password. Header values are read through get and the typed getters;
 * getAnalysisContentData turns the body into a String, DOM Document or JSONObject according to
 * Content-Type.
 */
package com.vector.sipMessage;

import carl.tool.CarlTool;

import com.vector.encrypt.EncryptDESedeInterface;
import com.vector.exception.AnalysisException;
import com.vector.tool.VectorCRC16;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SipMessage implements Cloneable
{
	static final String SipNewLine ="\n";
	/**
	 * Body bytes, sent after the header block; setContentData and getContentData store and return
	 * this array by reference, not a copy.
	 */
	protected byte [] contentData;
	protected SipFormat format;
	/**
	 * When true, getHeaderBytes adds a random CSeq if none is set.
	 */
	protected boolean isAutoCSeq=true;
	/**
	 * When true, getHeaderBytes adds a generated VectorPasswd to Command messages that lack one.
	 */
	protected boolean isAutoVectorPasswd=true;
	
	protected boolean isContentDataRead;
	protected Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Status code; it is written only into the Response start line.
	 */
	protected int messageCode;
	
	
	/**
	 * Scratch buffer reused by every getHeaderBytes call; the whole header block must fit in its
	 * 2048 bytes or ByteBuffer.put throws BufferOverflowException.
	 */
	ByteBuffer buf;
	/**
	 * Header fields, including CSeq, Content-Type and VectorPasswd; the iteration order of this
	 * HashMap decides the header order on the wire.
	 */
	protected HashMap<String,String> keyValues;
	/**
	 * Plaintext values to be sent encrypted; they stay here unencrypted, and each serialization
	 * writes their ciphertext into keyValues under the same key.
	 */
	protected HashMap<String,String> encryptValues;
	
	protected String command;
	protected double ver ;
	protected String hostIp,imei;

	public SipMessage (){
		buf=ByteBuffer.allocate(2048);
		keyValues=new HashMap<String, String>();
		encryptValues=new HashMap<String, String>();
	}
	
	@Deprecated
	public SipMessage (String imei,String hostIp,double ver){
		buf=ByteBuffer.allocate(2048);
		this.imei=imei;
		this.hostIp=hostIp;
		this.ver=ver;
		keyValues=new HashMap<String, String>();
		encryptValues=new HashMap<String, String>();
	}
	@Deprecated
	public SipMessage (String command,String imei,String hostIp,double ver){
		buf=ByteBuffer.allocate(2048);
		this.command=command;
		this.hostIp=hostIp;
		this.imei=imei;
		this.ver=ver;
		keyValues=new HashMap<String, String>();
		encryptValues=new HashMap<String, String>();
	}
	
	/**
	 * The shallow copy keeps command, format, identity, version, flags and the same contentData
	 * array, but gets an empty header map, an empty encrypt map and its own buffer, so headers
	 * such as CSeq must be set again.
	 */
	@Override
	public SipMessage clone()
	{
		SipMessage sipMessage = null;
		try {
			sipMessage = (SipMessage)super.clone();
			sipMessage.buf = ByteBuffer.allocate(2048);
			sipMessage.keyValues = new HashMap<String, String>();
			sipMessage.encryptValues = new HashMap<String, String>();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sipMessage;
	}
	
	/**
	 * Only codes 200 and 500 get a reason text; any other code leaves command null, and
	 * getHeaderBytes then throws NullPointerException. Unlike the instance builders, no CSeq is
	 * copied.
	 */
	@Deprecated
	public static SipMessage createResponseSipMessage(int messageCode)
	{
		SipMessage response=new SipMessage();
		response.setMessageCode(messageCode);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		String command=null;
		switch(messageCode)
		{
		case 200:
			command="OK";
			break;
		case 500:
			command="Internal Server Error";
			break;
		}
		response.setCommand(command);
		return response;
	}

	/**
	 * create response message for 200
	 */
	public SipMessage createResponseSip200Message()
	{
		SipMessage	response = new SipMessage();
		response.setMessageCode(200);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		response.setCommand("OK");
		
		// getCSeq yields 0 when this message has no numeric CSeq, so the response then carries
		// CSeq 0.
		response.setCSeq(this.getCSeq());
		
		return response;
	}

	public SipMessage createResponseSip202Message(ContentType contentType,byte[]contentData)
	{
		SipMessage	response = new SipMessage();
		response.setMessageCode(202);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		response.setCommand("Accepted");
		
		
		// 202 is the response code whose body getAnalysisResponseContentData parses.
		response.setContentType(contentType);
		response.setContentData(contentData);

		response.setCSeq(this.getCSeq());
		
		return response;
	}
	
	/**
	 * create response message for 400
	 */
	public SipMessage createResponseSip400Message()
	{
		SipMessage	response = new SipMessage();
		response.setMessageCode(400);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		response.setCommand("Bad Request");
		// The reason is sent both in the start line and as a Subject header, which
		// getAnalysisResponseContentData copies into the exception it throws.
		response.put("Subject", "Bad Request");
		
		response.setCSeq(this.getCSeq());
		
		return response;
	}
	
	/**
	 * create response message for 500
	 * @param subject
	 */
	public SipMessage createResponseSip500Message( String subject)
	{
		SipMessage	response = new SipMessage();
		response.setMessageCode(500);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		response.setCommand("Internal Server Error");
		response.put("Subject", subject);
		
		response.setCSeq(this.getCSeq());
		
		return response;		
	}

	public SipMessage createResponseSipMessage( int messageCode,String command )
	{
		SipMessage	response = new SipMessage();
		response.setMessageCode(messageCode);
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		response.setCommand(command);
		
		response.setCSeq(this.getCSeq());
		
		return response;		
	}
	
	/**
	 * create response message with the message code, command, subject and content of the given message
	 * @param sipMessage
	 */
	public SipMessage createResponseSipMessage(SipMessage sipMessage )
	{
		// Code, command, Subject and body come from the given message, but the CSeq comes from
		// this one, so the reply carries this request's sequence number.
		SipMessage	response = new SipMessage();

		response.setMessageCode(sipMessage.getMessageCode());
		response.setVer(1.0);
		response.setFormat(SipFormat.Response);
		if(sipMessage.get("Subject")!=null)
		response.put("Subject", sipMessage.get("Subject"));
		response.setCommand(sipMessage.getCommand());
		
		response.setContentData(sipMessage.getContentData());
		
		response.setCSeq(this.getCSeq());
		
		return response;
	}
	

	
	/**
	 * Builds a Command message: each jget entry becomes a header holding value.toString(), so
	 * nested objects are sent as JSON text. If data is given, it becomes a JSON body encoded with
	 * the platform default charset.
	 */
	public static SipMessage generateSipMessage(String command,String hostIp,String imei,JSONObject jget,JSONObject data)
	{
		SipMessage msg = new SipMessage();
		msg.setFormat(SipFormat.Command);
		msg.setCommand(command);
		
		msg.setHostIP(hostIp);
		msg.setImei(imei);
		msg.setVer(1.0);
		
		if(jget!= null){
			Iterator<String> it = jget.keys();
			while(it.hasNext()){
				String key = it.next();
				try {
					msg.put(key, jget.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if( data != null )
		{
			msg.setContentType(ContentType.Application_Json);
			msg.setContentData(data.toString().getBytes());
		}
		
		return msg;		
	}
	
	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}
	
	public String removeEncrypt(String key)
	{
		return encryptValues.remove(key);
	}

	public String putEncrypt(String key,String value)
	{
		return encryptValues.put(key,value);
	}
	
	/**
	 * Resets headers, body, encrypt values and format; command, imei, hostIp, ver, messageCode and
	 * both auto flags are kept. With format at noDefine, getHeaderBytes throws until setFormat is
	 * called again.
	 */
	public void clear()
	{
		isContentDataRead=false;
		keyValues.clear();
		contentData=null;
			
		buf.clear();
		format=SipFormat.noDefine;
		encryptValues.clear();
	}
	
	public String get(String key)
	{
		return keyValues.get(key);
	}
	
	public boolean containsKey(String key)
	{
		return keyValues.containsKey(key);
	}
	
	public Integer getInt(String key)
	{
		// Returns null when the key is absent; a non-numeric value throws NumberFormatException.
		String value=get(key);
		return value==null?null:Integer.parseInt(value);
	}
	
	public Boolean getBoolean(String key)
	{
		String value=get(key);
		// Any value other than "true", ignoring case, reads as false.
		return value==null?null:Boolean.parseBoolean(value);
	}
	
	public Double getDouble(String key)
	{
		String value=get(key);
		return value==null?null:Double.parseDouble(value);
	}
	
	public  Object getAnalysisContentData() throws
	 SipMessageException, UnsupportedEncodingException {
		HashMap<String, String> args = new HashMap<String, String>();
		
		// Requires a Content-Type header. Splitting on ';' or '=' yields name/value pairs after
		// the media type: "text/plain; charset=gbk" becomes ["text/plain", " charset", "gbk"], so
		// i=1 maps charset to gbk. A trailing unpaired token is dropped.
		String [] keyValue = get("Content-Type").split(";|=");
		for (int i = 1; i < keyValue.length-1; i+=2) {

			if ((i % 2) == 1) {
				args.put(keyValue[i].trim(), keyValue[i+1].trim());
			}
		}
		
		Object result=null;

		// Text_Plain gives a String, Text_Xml a DOM Document and Application_Json a JSONObject;
		// any other type returns the raw body array.
		switch (getContentType()) {
		case Text_Plain:{
			String charset=args.get("charset");
			// "utf8" is an alias Java accepts for UTF-8; an unknown charset throws
			// UnsupportedEncodingException.
			if (args.get("charset") == null)
				charset = "utf8";
			
			result = new String(contentData, charset);
			break;}
		case Text_Xml:{
			String charset = args.get("charset");
			if (args.get("charset") == null)
				charset = "utf8";
			
			String xmlString = new String(contentData, charset);
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				// external entities are never resolved
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				InputSource inputSource = new InputSource(new StringReader(xmlString));
				
				Document document = builder.parse(inputSource);
				
				result = document;
			} catch (Exception e) {
				
				e.printStackTrace();
				// Any parse failure becomes a SipMessageException with code 1.
				throw new SipMessageException(1,"XMLException");
			}
			break;}
		case Application_Json:{
			String charset = args.get("charset");
			if (args.get("charset") == null)
				charset = "utf8";
			
			String jsonString = new String(contentData, charset);
			try {
				result = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new SipMessageException(1,"JSONException");
			}
			break;
		}
		default:
			result=contentData;		
		}
		return result;
	}
	
	public Object getAnalysisResponseContentData()throws SipMessageException, UnsupportedEncodingException {
		Object result;
		// 200 means there is no body to read and 202 means a parsed body; every other code is
		// turned into an exception.
		switch (messageCode) {
		case 200:
			result=null;
			break;
		case 202:
			result=getAnalysisContentData();
			break;
		default:
			SipMessageException e = new SipMessageException(messageCode,
					messageCode + " " + command);
			// A non-numeric MessageCode header throws NumberFormatException instead of the
			// SipMessageException.
			String subjectCodeString=keyValues.get("MessageCode");
			if (subjectCodeString != null) {
				
				e.setSubjectCode(Integer.parseInt(subjectCodeString));
			}
			String subjectReason=keyValues.get("Subject");
			if(subjectReason!=null)
				e.setSubjectReason(subjectReason);
			throw e;
		}
		return result;
	}
	
	public String getCommand() {
		return command;
	}
	
	public byte[] getContentData() {
		return contentData;
	}
	
	public ContentType getContentType()
	{
		return ContentType.getEnum(keyValues.get("Content-Type"));
	}
	
	public SipFormat getFormat() {
		return format;
	}
	
	public int getCSeq()
	{
		// An absent or unparsable CSeq gives 0 instead of an exception.
		int i=0;
		try {
			i=Integer.parseInt(keyValues.get("CSeq"));
		} catch (Exception e) {
		}
		return i;
	}
	
	public boolean isAutoVectorPasswd() {
		return isAutoVectorPasswd;
	}

	public void setAutoVectorPasswd(boolean isAutoVectorPasswd) {
		this.isAutoVectorPasswd = isAutoVectorPasswd;
	}

	public void setCSeq(int CSeq)
	{
		keyValues.put("CSeq", String.valueOf(CSeq));
	}
	
	
	
	public byte[] getBytes() throws AnalysisException {
		byte[] bs;
		// With no body, the header bytes are returned alone; otherwise the body follows directly
		// after the Content-Length line.
		if(getContentData()==null||getContentData().length==0)
		{
			bs = getHeaderBytes();
		}
		else
		{
			byte[] headerByte = getHeaderBytes();
			byte[] content = getContentData();
			
			bs = new byte[headerByte.length+content.length];
			System.arraycopy(headerByte, 0, bs, 0, headerByte.length);
			System.arraycopy(content, 0, bs, headerByte.length, content.length);
		}

		return bs;
	}
	
	public byte[] getHeaderBytes() throws AnalysisException {
		// A null format, as after the no-argument constructor without setFormat, also ends in
		// NullPointerException at the switch below.
		if (command == null || format == SipFormat.noDefine) {
			throw new NullPointerException();
		}

		buf.clear();

		// CSeq is settled before VectorPasswd because getVectorPasswd mixes the CSeq into all
		// three checksums; with auto CSeq off and no CSeq set, "0" is mixed in.
		if (isAutoCSeq)
			if (keyValues.get("CSeq") == null)
				randCSeq();
		if (isAutoVectorPasswd)
			if (keyValues.get("VectorPasswd") == null
					&& format == SipFormat.Command)
				put("VectorPasswd", getVectorPasswd());

		// This loop must follow the VectorPasswd step, since that header's text is the key. Each
		// value is encrypted from the plaintext kept in encryptValues and stored as hex in
		// keyValues, overwriting any plain header of that key. Response messages get no automatic
		// password, so their key must come from setVectorPasswd.
		for (Map.Entry<String, String> entry : encryptValues.entrySet()) {
			String msg = entry.getValue();
			String passwd = get("VectorPasswd");
			byte[] secretKey = CarlTool.Text.toByteArray(passwd);
			
			byte[] encontent = EncryptDESedeInterface.encrypt.Encrytor(secretKey, msg);
			
			String encontentHex = CarlTool.Text.toHex(encontent);

			put(entry.getKey(), encontentHex);
		}
		switch (format) {
		case Command: {
			String title = command + " " + imei + "@" + hostIp + " VTC/"
					+ String.format("%.1f", ver) + SipNewLine;
			buf.put(title.getBytes());
			break;
		}
		case Response: {
			String title = "VTC/" + String.format("%.1f", ver) + " "
					+ messageCode + " " + command + SipNewLine;
			buf.put(title.getBytes());
			break;
		}

		default:
			break;
		}

		// Each header is written as "key:value\n"; a null value gives "key:\n". Content-Length is
		// always written last, after these.
		for (Map.Entry<String, String> m : keyValues.entrySet()) {

			buf.put(m.getKey().getBytes());
			buf.put(":".getBytes());
			if(m.getValue()!=null)
				buf.put(m.getValue().getBytes());
			buf.put(SipNewLine.getBytes());
		}
		
		if(contentData==null){
			buf.put("Content-Length:0\n".getBytes());
		}else{
			buf.put(("Content-Length:"+contentData.length+"\n").getBytes());
		}

		return CarlTool.Text.getBytes(buf);
	}
	
	public String getHostIp() {
		return hostIp;
	}
	
	public String getImei() {
		return imei;
	}
	
	public int getMessageCode() {
		return messageCode;
	}
	
	@Deprecated
	public void addVectorPasswd()
	{
		put("VectorPasswd",getVectorPasswd());
	}
	
	public void setVectorPasswd(String passwd)
	{
		put("VectorPasswd",passwd);
	}
	
	/**
	 * Requires command, imei and hostIp to be non-null. The result concatenates hex of random
	 * shorts with the checksums in the order r r r command r content r identity. Each call
	 * therefore returns a different password, even for the same message.
	 */
	public String getVectorPasswd()
	{
		//command checksum, identity (imei, host ip) checksum and content checksum,
		//each mixed with the CSeq
		final byte [] command=getCommand().getBytes();
		final byte [] cseq = String.valueOf(getCSeq()).getBytes();
		final byte [] imei = getImei().getBytes();
		final byte [] ip = getHostIp().getBytes();
		final byte [] contentData=getContentData();
		VectorCRC16 commandCrc = VectorCRC16.generateCRC16();
		commandCrc.nextBytes(command);
		commandCrc.nextBytes(cseq);

		VectorCRC16 identityCrc = VectorCRC16.generateCRC16();
		identityCrc.nextBytes(imei);
		identityCrc.nextBytes(ip);
		identityCrc.nextBytes(cseq);
		
		VectorCRC16 contentCrc = VectorCRC16.generateCRC16();
		if(contentData!=null)
		{
			//image content is left out of the content checksum
			if(getContentType()!=ContentType.Image_Jpeg
					&&getContentType()!=ContentType.Image_Png)
			contentCrc.nextBytes(getContentData());
		}
		
		// The CSeq is mixed in even without a body, so the content checksum still depends on it
		// when there is no body.
		contentCrc.nextBytes(cseq);
		
		String passwd = "";
		SecureRandom ran = new SecureRandom();
		passwd+=CarlTool.Text.toHex((short)ran.nextInt());
		passwd+=CarlTool.Text.toHex((short)ran.nextInt());
		passwd+=CarlTool.Text.toHex((short)ran.nextInt());
		passwd+=commandCrc.toString();
		passwd+=CarlTool.Text.toHex((short)ran.nextInt());
		passwd+=contentCrc.toString();
		passwd+=CarlTool.Text.toHex((short)ran.nextInt());
		passwd+=identityCrc.toString();
		return passwd;
	}

	public void randCSeq()
	{
		// The value ranges from 0 to 29999.
		put("CSeq", String.valueOf((int) (Math.random() * 30000)));
	}
	
	public double getVer() {
		return ver;
	}
	
	public boolean isAutoCSeq() {
		return isAutoCSeq;
	}
	
	public void put(String key,Object value){
		// A null value is kept as a present key holding null: containsKey reports it, and
		// getHeaderBytes writes it as "key:".
		if(value==null)
			keyValues.put(key, null);
		else
			keyValues.put(key,value.toString());
	}
	
	public void putAll(Map<? extends String, ? extends String> m)
	{
		keyValues.putAll(m);
	}
	
	public void setAutoCSeq(boolean isAutoCSeq) {
		this.isAutoCSeq = isAutoCSeq;
	}

	public void setCommand(String command) {
		this.command = command;
	}
	public void setContentData(byte[] contentData) {
		this.contentData = contentData;
	}
	
	
	public void setContentType(ContentType contentType)
	{
		// A null contentType throws NullPointerException here.
		keyValues.put("Content-Type", contentType.getValue());
	}

	public void setFormat(SipFormat format) {
		this.format = format;
	}
	public void setHostIP(String hostIp) {
		this.hostIp = hostIp;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public void setVer(double ver) {
		this.ver = ver;
	}
	
}
