/*
 * Builds a UEModel from an XML ad list as a SAX handler. Each Ad element pushes a new UEAdItem
 * onto a stack, the text of its field elements is copied into the item on top, and the item is
 * appended to result.items when its Ad element closes. Text is gathered in one buffer that every
 * start tag empties, so at an end tag it holds the text since the most recently opened element.
 * getResult returns null before startDocument.
 */
package com.nornezo.ad.player;

import com.nornezo.ad.vast.util.AdLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UEXmlHandler extends DefaultHandler {

	/**
	 * characters can arrive in several chunks for one text node, so the chunks are appended here
	 * and read only at the end tag.
	 */
	private StringBuilder textBuffer = new StringBuilder();
	private UEModel result = null;
	/**
	 * Nested Ad elements each get their own item, and an inner item is added to the list before
	 * the one enclosing it. A field element outside any Ad makes peek throw EmptyStackException.
	 */
	private Stack<UEAdItem> adStack;

	public UEModel getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(new String(ch, start, length));
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		AdLog.info("ueHandler", "end document");
		super.endDocument();
	}

	@Override
	public void startDocument() throws SAXException {
		result = new UEModel();
		result.items = new ArrayList<UEAdItem>();
		adStack = new Stack<UEAdItem>();
		super.startDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("Ad")) {
			AdLog.info("ueHandler", "endElement end: ");
			UEAdItem adItem=adStack.pop();
			result.items.add(adItem);
		} else if (qName.equalsIgnoreCase("ID")) {
			adStack.peek().id = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("VerID")) {
			adStack.peek().verId = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("VerSRC")) {
			adStack.peek().verSrc = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("Width")) {
			adStack.peek().width = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("Height")) {
			adStack.peek().height = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("PvURL")) {
			adStack.peek().pvUrl = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("PVURLA")) {
			adStack.peek().pvUrlA = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("PVURLB")) {
			adStack.peek().pvUrlB = textBuffer.toString();
		} else if (qName.equalsIgnoreCase("PlayTime")) {
			if(textBuffer.toString()==null||textBuffer.toString().trim().isEmpty()){
				adStack.peek().playTime = 0;
			}else{
				// Blank text gives 0. Any other text is trimmed of surrounding whitespace and
				// then parsed as an int.
				adStack.peek().playTime = Integer.parseInt(textBuffer.toString().trim());
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("Ad")) {
			AdLog.info("ueHandler", "startElement start: ");
			UEAdItem adItem = new UEAdItem();
			adStack.push(adItem);

		}
		// Clearing on every start tag, not only on Ad, keeps each field's text apart from the text
		// of earlier sibling elements.
		textBuffer.delete(0, textBuffer.length());
		super.startElement(uri, localName, qName, attributes);
	}

	private static final List<String> SUPPORTED_MIME_TYPES = Arrays.asList("application/octet-stream", "video/mp4", "image/png", "image/jpeg");

}
