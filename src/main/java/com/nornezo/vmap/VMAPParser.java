package com.nornezo.vmap;

import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.vmap.model.AdBreak;
import com.nornezo.vmap.model.AdSource;
import com.nornezo.vmap.model.AdTagURI;
import com.nornezo.vmap.model.CustomAdData;
import com.nornezo.vmap.model.Extension;
import com.nornezo.vmap.model.Extensions;
import com.nornezo.vmap.model.Tracking;
import com.nornezo.vmap.model.TrackingEvent;
import com.nornezo.vmap.model.VASTAdData;
import com.nornezo.vmap.model.VMAPModel;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** VMAP解析类
 */

public class VMAPParser {
    /**
     * Each parse ends in onComplete or onError on this listener. If it is null, the result is
     * dropped.
     */
    private VMAPParserListener listener;

    public VMAPParser(VMAPParserListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches vmapUrl through HttpRequestModule and pull-parses the response into a VMAPModel.
     * Results arrive only through the listener.
     */
    public void parse(String vmapUrl) {
        RequestParams params = new RequestParams(vmapUrl, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int statusCode, String result, int id, Object target) {
                // Any non-zero status counts as failure, and the body is not parsed.
                if (statusCode != 0) {
                    WLog.e("VMAPParser", "parse vmap error");
                    if (null != listener) listener.onError();
                } else {
                    try {
                        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                        // With namespaces on, getName returns the local name, so a prefixed tag
                        // such as "vmap:AdBreak" still matches "AdBreak".
                        pullFactory.setNamespaceAware(true);
                        XmlPullParser pullParser = pullFactory.newPullParser();
                        // Android's default charset for getBytes is UTF-8, which matches the
                        // encoding given here.
                        pullParser.setInput(new ByteArrayInputStream(result.getBytes()), "utf-8");
                        int eventType = pullParser.getEventType();
                        String nodeName = null;

                        // One open object per element kind. Each is created at its start tag, and
                        // at its end tag it is attached to its parent and then cleared. So the
                        // document must nest VMAP > AdBreak > AdSource/TrackingEvent/Extensions >
                        // their children.
                        VMAPModel vmapModel = null;
                        AdBreak adBreak = null;
                        AdSource adSource = null;
                        AdTagURI adTagURI = null;
                        VASTAdData vastAdData = null;
                        CustomAdData customAdData = null;
                        TrackingEvent trackingEvent = null;
                        Tracking tracking = null;
                        Extensions extensions = null;
                        Extension extension = null;
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    nodeName = pullParser.getName();
                                    if ("VMAP".equals(nodeName)) {
                                        // A repeated or nested start tag of a kind that is already
                                        // open reuses the open object.
                                        if (null == vmapModel) {
                                            vmapModel = new VMAPModel();
                                            // Attributes are read by position, not by name, so
                                            // each field gets whatever attribute stands at that
                                            // index. A missing attribute makes getAttributeValue
                                            // throw IndexOutOfBoundsException, which ends the
                                            // parse in onError.
                                            vmapModel.setVersion(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("AdBreak".equals(nodeName)) {
                                        if (null == adBreak) {
                                            adBreak = new AdBreak();
                                            // Expected order is timeOffset, breakType, breakId.
                                            adBreak.setTimeOffset(pullParser.getAttributeValue(0));
                                            adBreak.setBreakType(pullParser.getAttributeValue(1));
                                            adBreak.setBreakId(pullParser.getAttributeValue(2));
                                        }
                                    }
                                    if ("AdSource".equals(nodeName)) {
                                        if (null == adSource) {
                                            adSource = new AdSource();
                                            adSource.setId(pullParser.getAttributeValue(0));
                                            adSource.setAllowMultipleAds(pullParser.getAttributeValue(1));
                                            adSource.setFollowRedirects(pullParser.getAttributeValue(2));
                                        }
                                    }
                                    if ("AdTagURI".equals(nodeName)) {
                                        if (null == adTagURI) {
                                            adTagURI = new AdTagURI();
                                            adTagURI.setTemplateType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("VASTAdData".equals(nodeName)) {
                                        if (null == vastAdData) {
                                            vastAdData = new VASTAdData();
                                        }
                                    }
                                    if ("CustomAdData".equals(nodeName)) {
                                        if (null == customAdData) {
                                            customAdData = new CustomAdData();
                                            customAdData.setTemplateType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("TrackingEvent".equals(nodeName)) {
                                        if (null == trackingEvent) {
                                            trackingEvent = new TrackingEvent();
                                        }
                                    }
                                    if ("Tracking".equals(nodeName)) {
                                        if (null == tracking) {
                                            tracking = new Tracking();
                                            tracking.setEvent(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("Extensions".equals(nodeName)) {
                                        if (null == extensions) {
                                            extensions = new Extensions();
                                        }
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        if (null == extension) {
                                            extension = new Extension();
                                            extension.setType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    break;
                                case XmlPullParser.TEXT:
                                    // nodeName holds the most recent start or end tag name, so
                                    // every text event, whitespace included, is routed by that
                                    // name.
                                    if ("VASTAdData".equals(nodeName)) {
                                        // Only these four elements keep their text, and a later
                                        // text event replaces an earlier one. Tracking text is not
                                        // stored.
                                        vastAdData.setContent(pullParser.getText());
                                    }
                                    if ("CustomAdData".equals(nodeName)) {
                                        customAdData.setContent(pullParser.getText());
                                    }
                                    if ("AdTagURI".equals(nodeName)) {
                                        adTagURI.setContent(pullParser.getText());
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        extension.setContent(pullParser.getText());
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    nodeName = pullParser.getName();
                                    if ("VMAP".equals(nodeName)) {
                                    }
                                    if ("AdBreak".equals(nodeName)) {
                                        // If the parent object is not open (no VMAP, or an
                                        // AdSource outside an AdBreak), this throws
                                        // NullPointerException. It is caught below and reported as
                                        // onError.
                                        vmapModel.getAdBreaks().add(adBreak);
                                        adBreak = null;
                                    }
                                    if ("AdSource".equals(nodeName)) {
                                        adBreak.setAdSource(adSource);
                                        adSource = null;
                                    }
                                    if ("AdTagURI".equals(nodeName)) {
                                        // An AdSource holds one AdTagURI, so a later one replaces
                                        // the earlier.
                                        adSource.setAdTagURIs(adTagURI);
                                        adTagURI = null;
                                    }
                                    if ("VASTAdData".equals(nodeName)) {
                                        adSource.setVastAdData(vastAdData);
                                        vastAdData = null;
                                    }
                                    if ("CustomAdData".equals(nodeName)) {
                                        adSource.setCustomAdData(customAdData);
                                        customAdData = null;
                                    }
                                    if ("TrackingEvent".equals(nodeName)) {
                                        adBreak.setTrackingEvent(trackingEvent);
                                        trackingEvent = null;
                                    }
                                    if ("Tracking".equals(nodeName)) {
                                        // Trackings are appended in document order.
                                        trackingEvent.getTrackings().add(tracking);
                                        tracking = null;
                                    }
                                    if ("Extensions".equals(nodeName)) {
                                        adBreak.setExtensions(extensions);
                                        extensions = null;
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        // Only the last Extension inside an Extensions element is
                                        // kept.
                                        extensions.setExtension(extension);
                                        extension = null;
                                    }
                                    break;
                            }
                            eventType = pullParser.next();
                        }
                        // vmapModel is null if the document has no VMAP element. An exception
                        // thrown from onComplete is caught below, so onError is then called as
                        // well.
                        if (null != listener) listener.onComplete(vmapModel);
                    } catch (Exception e) {
                        WLog.e("VMAPParser", "parse vmap error");
                        e.printStackTrace();
                        if (null != listener) listener.onError();
                    }
                }
                return true;
            }
        });
        HttpRequestModule.getInstance().addTask(params);
    }
}
