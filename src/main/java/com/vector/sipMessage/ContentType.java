package com.vector.sipMessage;

public enum ContentType {
	Text_Plain("text/plain"),
	Text_Xml("text/xml"),
	Application_Json("application/json"),
	Image_Jpeg("image/jpeg"),
	Image_Png("image/png"),
	noDefine("");
	String value;
	ContentType(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public static ContentType getEnum(Object value){
		if (value!=null) {
			final String msgContentType = value.toString();
			// Only the text before the first semicolon or space counts, e.g. "text/plain;
			// charset=utf-8" matches Text_Plain, compared ignoring case; separators alone count as "".
			final String[] msgSplit = msgContentType.split(";| ");
			final String tmpContentType = msgSplit.length == 0 ? "" : msgSplit[0];
			for (ContentType contentType : ContentType.values()) {
				if(contentType.getValue().equalsIgnoreCase(tmpContentType)){
					return contentType;
				}
			}
			// An empty input string also reaches noDefine through its "" value, so the loop can
			// return it directly.
			return ContentType.noDefine;
		}
		return ContentType.noDefine;
	}
}
