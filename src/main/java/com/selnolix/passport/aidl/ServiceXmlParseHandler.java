/*
 * SAX handler that gathers each element's text and, once a "successful" element reads "yes" in any
 * case, keeps the text of later "license" elements in WASU mode. Callers read the result with
 * GetWASULicense after parsing.
 */
package com.selnolix.passport.aidl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServiceXmlParseHandler extends DefaultHandler{
	
	/**
	 * Holds text from characters() since the last end tag and is cleared at every endElement.
	 */
	private StringBuffer textBuffer;
	private int parseMode;
	private boolean successful;
	private String license;
	
	public static final int XMLPARSE_WASU = 1;
	
	public ServiceXmlParseHandler(int parseMode){
		this.parseMode = parseMode;
		this.textBuffer = new StringBuffer();
		this.successful = false;
		this.license = null;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Resetting here lets one handler parse several documents.
		this.successful = false;
		this.license = null;
	}

	@Override
	public void endDocument() throws SAXException {		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String text = textBuffer.toString();
		textBuffer.delete(0, textBuffer.length());
		//get the result 
		if(localName.equals("successful")){	
			if(text.equalsIgnoreCase("yes")){
				successful = true;
			}
		}else if(!successful){
			return;
		}
		
		switch(parseMode){
		   case XMLPARSE_WASU:
			    if(localName.equals("license")){
			    	license = text;
			    }
		       
			break;
		   default:
			break;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		textBuffer.append(ch,start,length);
	}

	/**
	 * Returns null if no license followed a success marker.
	 */
	public String GetWASULicense() {
		return this.license;
	}

}
