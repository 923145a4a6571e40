/*
 * Builds a UEModel from ad XML fed through a SAX parser. startDocument creates the model, its ad
 * list and a stack. Every Ad start tag pushes a new UEImageAdModal. Character data is collected in
 * a buffer that each start tag clears. On the end tag of a known field, the buffered text is
 * stored on the ad at the top of the stack, and the Ad end tag moves that ad into the list.
 * getUeModel returns null until parsing has reached startDocument.
 */
package com.nornezo.ue;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UEHandler extends DefaultHandler {
    private UEModel ueModel = null;

    /**
     * A stack lets nested Ad elements each fill their own object; field tags always apply to the
     * innermost open Ad.
     */
    private Stack<UEImageAdModal> adStack;

    private static final List<String> mimeTypes = Arrays.asList("application/octet-stream", "video/mp4", "image/png",
            "image/jpeg");
    /**
     * Holds the character data seen since the most recent start tag. For a leaf such as
     * <Width>720</Width>, it contains "720" when the end tag arrives.
     */
    private StringBuilder textBuffer = new StringBuilder();

    public UEModel getUeModel() {
        return ueModel;
    }

    /**
     * A parser may split one text node across several calls, so chunks are appended rather than
     * assigned.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        textBuffer.append(new String(ch, start, length));
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        Log.d("ueHandler", "end document");
        super.endDocument();
    }

    @Override
    public void startDocument() throws SAXException {
        ueModel = new UEModel();
        ueModel.adList = new ArrayList<UEImageAdModal>();
        adStack = new Stack<UEImageAdModal>();
        super.startDocument();
    }

    /**
     * Tag names are matched case-insensitively on qName. A field tag outside any Ad finds the
     * stack empty, and peek then throws EmptyStackException. Unknown tags are ignored.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equalsIgnoreCase("Ad")) {
            Log.d("ueHandler", "endElement end: ");
            // Ads are added in closing order, so a nested Ad lands in the list before the Ad that
            // contains it.
            ueModel.adList.add(adStack.pop());
        } else if (qName.equalsIgnoreCase("ID")) {
            adStack.peek().ID = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("VerID")) {
            adStack.peek().VerID = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("VerSRC")) {
            adStack.peek().VerSRC = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("Width")) {
            adStack.peek().width = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("Height")) {
            adStack.peek().height = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("PvURL")) {
            adStack.peek().pvurl = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("PVURLA")) {
            adStack.peek().pvurla = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("PVURLB")) {
            adStack.peek().pvurlb = textBuffer.toString();
        } else if (qName.equalsIgnoreCase("PlayTime")) {
            // Blank or whitespace-only text gives 0. Other text is parsed without trimming, so
            // "15" gives 15, while " 15" or non-digit text throws NumberFormatException.
            if (textBuffer.toString() != null && !textBuffer.toString().trim().isEmpty()) {
                adStack.peek().PlayTime = Integer.parseInt(textBuffer.toString());
            } else {
                adStack.peek().PlayTime = 0;
            }
        }

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equalsIgnoreCase("Ad")) {
            Log.d("ueHandler", "startElement start: ");
            UEImageAdModal item = new UEImageAdModal();
            adStack.push(item);
        }
        // Clearing at every start tag, not only on Ad, keeps a field from picking up text that
        // came before it.
        textBuffer.delete(0, textBuffer.length());
        super.startElement(uri, localName, qName, attributes);
    }

}
