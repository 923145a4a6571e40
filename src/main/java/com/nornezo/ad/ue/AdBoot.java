/*
 * Fills an ad boot record from an XML response string: createFromResponse walks the document with
 * a pull parser and, for each start tag it recognises, reads that tag's text into one of the
 * fields behind the getters and setters. Failures of the document as a whole reach callers as
 * DataFetchException, while a bad number in a single field is only logged.
 */
package com.nornezo.ad.ue;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdBoot extends ObjectBase {

	public final static String TAG = "AdBoot";
	
	public final static String BOOTPAGE = "BOOTPAGE";
	
	private String id;
	private String verId;
	private String verSrc;
	
	private int width;
	private int height;
	private String pvUrl;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}
	public String getVerSrc() {
		return verSrc;
	}
	public void setVerSrc(String verSrc) {
		this.verSrc = verSrc;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getPvUrl() {
		return pvUrl;
	}
	public void setPvUrl(String pvUrl) {
		this.pvUrl = pvUrl;
	}
	
	/**
	 * Tag names are matched case-insensitively and unmatched tags are stepped over, so unknown or
	 * nested elements do not stop the walk; a tag that appears twice leaves its last value in the
	 * field.
	 */
	@Override
	public void createFromResponse(String response) throws DataFetchException {

		ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes());


		String _tagName = null;

		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputStream, "UTF-8");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					_tagName = xpp.getName();

					if (_tagName.equalsIgnoreCase("")) {
						setId(xpp.nextText());
					} else if (_tagName.equalsIgnoreCase("")) {
						setVerId(xpp.nextText());
					} else if (_tagName.equalsIgnoreCase("")) {
						setVerSrc(xpp.nextText());
					} else if (_tagName.equalsIgnoreCase("Width")) {
						// A non-numeric Width, e.g. "auto", throws NumberFormatException here; it
						// is caught so parsing goes on, and width keeps its previous value, 0 on a
						// fresh object.
						try {
							setWidth(Integer.parseInt(xpp.nextText()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (_tagName.equalsIgnoreCase("Height")) {
						try {
							setHeight(Integer.parseInt(xpp.nextText()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (_tagName.equalsIgnoreCase("PvURL")) {
						setPvUrl(xpp.nextText());
					}

					break;
				}

				eventType = xpp.next();
			}

			inputStream.close();
		} catch (Exception e) {

			e.printStackTrace();
			// Any other failure, from creating the parser to malformed XML, aborts the whole parse
			// with error code 3 and the exception's message; fields set before the failure stay
			// set.
			throw new DataFetchException(3, e.getMessage());
		}

	}
	
}
