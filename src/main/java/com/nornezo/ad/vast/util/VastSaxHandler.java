/*
 * Parses a VAST XML stream, driven by a SAX parser, into a VASTModel that getVastModel returns
 * once parsing ends. startElement creates the model object for an opening tag and clears
 * textBuffer. characters collects the element's text, and endElement reads that text into the
 * current object and attaches finished objects to their parent. Each Ad sits on adStack from its
 * opening tag to its closing tag. Creatives, media files and extension data are held in single
 * "current" fields, and tracking and click URLs collect in maps keyed by event name. Tag names
 * match regardless of case.
 */
package com.nornezo.ad.vast.util;

import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VastSaxHandler extends DefaultHandler{
	/**
	 * MediaFile elements whose lowercased type attribute is not in this list are skipped entirely.
	 */
	private static final List<String> allowedMimeTypes = Arrays.asList(
			new String[]{	"application/octet-stream", 
					"video/mp4",
					"image/png",
					"image/jpeg",
					"image/jpg",
				    "image/gif"});
	
	private VASTModel vastModel = null;
	private AdExtension adExtension;
	private CreativeModel currentCreative = null;
	private Stack<AdModel> adStack;
	private MediaFileModel currentMediaFile = null;
	/**
	 * Cleared at every startElement, so at an end tag it holds only the text after the last
	 * opening tag; for a leaf element that is its whole content.
	 */
	private StringBuilder textBuffer = new StringBuilder();
	private Map<String,List<String>> trackingEvents = null;
	private Map<String,List<String>> videoClicks = null;
	
	private String eventName;
	
	/**
	 * True between a BackupAdList's opening and closing tags; each Ad opened in that span is
	 * marked isBackup.
	 */
	private boolean inBackupAdList;
	
	
	public VASTModel getVastModel() {
		return vastModel;
	}

	/**
	 * xml的内容
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		textBuffer.append(new String(ch, start, length));
		super.characters(ch, start, length);
	}

	
	public void endDocument() throws SAXException {
		AdLog.log("SaxHandler", "end document");
		super.endDocument();
	}

	
	public void startDocument() throws SAXException {
		// A fresh model and stack are created per document, so one handler can parse several
		// documents in turn.
		vastModel = new VASTModel();
		vastModel.adList = new ArrayList<AdModel>();
		adStack = new Stack<>();
		super.startDocument();
		
	}

	/**
	 * uri 就是 xml中的命名空间的uri 一般为空
	 * localName 标签的名字
	 * qName 标签的全名 如 components:head
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		super.endElement(uri, localName, qName);
		
		// Model-wide processing runs once, at the closing VAST tag, after every Ad is already in
		// adList.
		if(qName.equalsIgnoreCase("VAST")){
			vastModel.calculateDuration();
			vastModel.checkAdextensiondata();
			
		}else if(qName.equalsIgnoreCase("Ad")){
			AdLog.log("SaxHandler", "endElement end: ");
			// An Ad is added to adList only when it closes, so an Ad nested inside another Ad is
			// listed before its parent.
			vastModel.adList.add(adStack.pop());
			
		}else if(qName.equalsIgnoreCase("AdSystem")){
			
			// AdSystem and AdTitle keep their text untrimmed, unlike Impression and the URL
			// elements below, which are trimmed.
			adStack.peek().adSystem = textBuffer.toString();
				
		}else if(qName.equalsIgnoreCase("AdTitle")){
			
			adStack.peek().adTitle = textBuffer.toString();
			AdLog.log("SaxHandler", "adModels.peek().adTitle: "+adStack.peek().adTitle );
			
		}else if(qName.equalsIgnoreCase("Impression")){
			adStack.peek().impressions.add(textBuffer.toString().trim());
			
		}else if(qName.equalsIgnoreCase("Creative")){
			//添加本次的Creative
			adStack.peek().creatives.add(currentCreative);
			
		}else if(qName.equalsIgnoreCase("Duration")){
			currentCreative.duration = DurationParser.parseDuration(textBuffer.toString());
			AdLog.log("SaxHandler", "creativeModel.duration: "+currentCreative.duration);
		}
		else if(qName.equalsIgnoreCase("TrackingEvents")){
			//这里赋值，无TrackingEvents则trackingEvents值为NULL
			currentCreative.trackingEvents = trackingEvents;
			
		}else if(qName.equalsIgnoreCase("Tracking")){
			// Several Tracking tags with the same event add to one list; for example, two
			// event="start" tags give start -> [url1, url2]. A Tracking tag with no event
			// attribute is stored under the null key, which HashMap allows.
			if(trackingEvents.containsKey(eventName) == false){
				//创建List
				trackingEvents.put(eventName, new ArrayList<String>());
			}
			AdLog.log("SaxHandler", "Tracking eventName: "+eventName);
			AdLog.log("SaxHandler", "Tracking url: "+textBuffer);
			trackingEvents.get(eventName).add(textBuffer.toString().trim());
			
			
		}else if(qName.equalsIgnoreCase("VideoClicks")){
			currentCreative.videoClicks = videoClicks;
			
		}else if(qName.equalsIgnoreCase("ClickThrough") 
				|| qName.equalsIgnoreCase("ClickTracking")){
			
			// Keys here are the tag name as written in the document, such as "ClickThrough",
			// because startElement stores qName itself.
			if(videoClicks.containsKey(eventName) == false){
				//创建List
				videoClicks.put(eventName, new ArrayList<String>());
			}
			videoClicks.get(eventName).add(textBuffer.toString().trim());
			
		}else if(qName.equalsIgnoreCase("MediaFile")){
			// A MediaFile rejected in startElement is dropped here; an accepted one gets its URI
			// and joins the current creative.
			if(currentMediaFile != null){
				currentMediaFile.uri = textBuffer.toString().trim();
				currentCreative.mediaFiles.add(currentMediaFile);
			}
			AdLog.log("SaxHandler", textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("AdOtherInfo")){
			adStack.peek().adotherInfo = adExtension;
			
		}else if(qName.equalsIgnoreCase("Slider")){
			// The comparison is exact and untrimmed, so " true " with spaces leaves Slider
			// unchanged. Slider is set on the whole model and never set back to false.
			if("true".equalsIgnoreCase(textBuffer.toString())){
				vastModel.Slider = true;
			}
			AdLog.log("SaxHandler", "vastModel.Slider: "+vastModel.Slider);
				
		}else if(qName.equalsIgnoreCase("Countdown")){
				if("true".equalsIgnoreCase(textBuffer.toString())){
					adExtension.showTime = true;
				}
		}else if(qName.equalsIgnoreCase("StartDate")){
			adExtension.startDate = textBuffer.toString();
			AdLog.log("SaxHandler", "adOtherInfo.startDate: "+adExtension.startDate);
			
		}else if(qName.equalsIgnoreCase("EndDate")){
			adExtension.endDate = textBuffer.toString();
			AdLog.log("SaxHandler", "adOtherInfo.endDate: "+adExtension.endDate);
			
		}else if(qName.equalsIgnoreCase("FrequencyPeriod")){
			try {
				// A number that does not parse is printed and leaves frequentDay at its earlier
				// value; the same holds for AdClickType, Mustview and MaterialDuration.
				adExtension.frequentDay = Integer.parseInt(textBuffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(qName.equalsIgnoreCase("CurrentDate")){
			adExtension.currentDay = textBuffer.toString();
			
		}else if(qName.equalsIgnoreCase("BackupAdList")){
			inBackupAdList = false;
			
		}else if(qName.equalsIgnoreCase("AdClickType")){
			try {
				adExtension.adClickType  = Integer.parseInt(textBuffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(qName.equalsIgnoreCase("SupportClick")){
			if("true".equalsIgnoreCase(textBuffer.toString())){
				adExtension.setSupportClick(true);
				AdLog.log("SaxHandler", "adOtherInfo.SupportClick: true");
			}
		}else if(qName.equalsIgnoreCase("ClickModal")){
			adExtension.setClickModal(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.ClickModal: "+textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("LayoutCode")){
			adExtension.setLayoutCode(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.LayoutCode: "+textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("Linkurl")){
			adExtension.setLinkurl(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.Linkurl: "+textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("Catid")){
			adExtension.setCatid(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.catid: "+textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("Assetid")){
			adExtension.setAssetid(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.Assetid: "+textBuffer.toString());
			
		}else if(qName.equalsIgnoreCase("Mustview")){
			try {
				adExtension.setMustview(Integer.parseInt(textBuffer.toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(qName.equalsIgnoreCase("MaterialDuration")){
			try {
				adExtension.setMaterialDuration(Integer.parseInt(textBuffer.toString()));
				AdLog.log("SaxHandler", "adOtherInfo.duration: "+textBuffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}else if(qName.equalsIgnoreCase("MaterialUrl")){
			adExtension.setMaterialUrl(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.url: "+textBuffer.toString());
			
			
		}else if(qName.equalsIgnoreCase("MaterialType")){
			adExtension.setMaterialType(textBuffer.toString());
			AdLog.log("SaxHandler", "adOtherInfo.type: "+textBuffer.toString());
			
		}
		
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if(qName.equalsIgnoreCase("Ad")){
			AdLog.log("SaxHandler", "startElement start: ");
			AdModel adModel = new AdModel();
			// id is null when the attribute is absent.
			adModel.id = attributes.getValue("id");
			adModel.isBackup = inBackupAdList;
			adStack.push(adModel);
			
		}else if(qName.equalsIgnoreCase("Inline")){
			adStack.peek().type = "Inline";
			
		}else if(qName.equalsIgnoreCase("Creatives")){
			//创建List
			adStack.peek().creatives = new ArrayList<CreativeModel>();
			
		}else if(qName.equalsIgnoreCase("Creative")){
			currentCreative = new CreativeModel();
			if (attributes.getValue("sequence") != null) {
				// The sequence is stored on the Ad, not the creative, so with several creatives
				// the last one carrying the attribute wins. A non-numeric value throws
				// NumberFormatException out of the parse.
				adStack.peek().sequence = Integer.parseInt(attributes.getValue("sequence"));
			}
			
		}else if(qName.equalsIgnoreCase("Linear")){
			currentCreative.type = "Linear";
			
		}else if(qName.equalsIgnoreCase("TrackingEvents")){
			//创建Map
			trackingEvents = new HashMap<String,List<String>>();
			
		}else if(qName.equalsIgnoreCase("Tracking")){
			eventName = attributes.getValue("event");
			
		}else if(qName.equalsIgnoreCase("VideoClicks")){
			//创建Map
			videoClicks = new HashMap<String,List<String>>();
			
		}else if(qName.equalsIgnoreCase("ClickThrough")
				|| qName.equalsIgnoreCase("ClickTracking")){
			
			// Click tags put their own tag name in eventName, so endElement can file their URLs in
			// videoClicks under that name.
			eventName = qName;
			
		}else if(qName.equalsIgnoreCase("MediaFiles")){
			//创建List
			currentCreative.mediaFiles = new ArrayList<MediaFileModel>();
			
		}else if(qName.equalsIgnoreCase("MediaFile")){
			currentMediaFile = null;
			// The type is lowercased before the check, so "Video/MP4" matches; width and height
			// must be integers or the parse fails.
			String type = attributes.getValue("type").toLowerCase();
			if(allowedMimeTypes.contains(type)){
				currentMediaFile = new MediaFileModel();
				currentMediaFile.type = type;
				currentMediaFile.width = 
						Integer.parseInt(
								attributes.getValue("width"));
				currentMediaFile.height = 
						Integer.parseInt(
								attributes.getValue("height"));
			}
		}else if(qName.equalsIgnoreCase("AdOtherInfo")){
			AdLog.log("SaxHandler",  textBuffer.toString());
			adExtension = null;
			// Each AdOtherInfo starts a new AdExtension, which the extension tags fill and the
			// closing tag attaches to the current Ad.
			adExtension = new AdExtension();
		}else if(qName.equalsIgnoreCase("BackupAdList")){
			inBackupAdList = true;
		}
		

		//每次进入新的元素时，清空buffer，开始接收xml内容
		textBuffer.delete(0, textBuffer.length());
		super.startElement(uri, localName, qName, attributes);
	}
	
	

}
