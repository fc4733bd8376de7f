/*
 * After the normal send, if the body has a non-empty nextUploadImageUrl, sends a second
 * UploadImage message on the same socket. That message carries the image bytes from AppDriver's
 * transfer interface. The first reply is returned and the upload reply is ignored.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;
import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipFormat;
import com.vector.sipMessage.SipMessage;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCMessageNextImage extends VTCMessage{

	public VTCMessageNextImage(String command, JSONObject property, JSONObject data) {
		super(command, property, data);
	}
		
	@Override
	protected JSONObject execJSON() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		JSONObject jo = super.execJSON();
		// optString gives an empty string for a missing key, so no upload happens; data must not
		// be null, or this call throws.
		String nextUploadImageUrl = data.optString("nextUploadImageUrl");
		if(nextUploadImageUrl != null && nextUploadImageUrl.length() > 0){
			SipMessage tempSipMessage = new SipMessage();
			tempSipMessage.setFormat(SipFormat.Command);
			tempSipMessage.setCommand("UploadImage");
			tempSipMessage.setHostIP(hostIp);
			tempSipMessage.setImei(imei);
			tempSipMessage.setVer(1.0);
			tempSipMessage.put("PhoneType", phoneType);
			byte[] b = AppDriver.getJ2objcTransferInterface().getImageBytes(nextUploadImageUrl);
			// If no bytes come back, UploadImage is still sent, with no body.
			if(b != null){
				tempSipMessage.setContentType(ContentType.Image_Png);
				tempSipMessage.setContentData(b);
			}
			// Uses the static ServerCommand.timeout; the reply is dropped, so jo is still the
			// reply to the first message.
			sipThread.send(tempSipMessage, timeout, 0);
		}
		return jo;
	}
	
}
