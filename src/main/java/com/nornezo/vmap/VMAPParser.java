/*
 * Downloads a VMAP document and builds a VMapModel from it in a single pass of an XmlPull parser,
 * then reports the outcome to a listener. parse only queues the request, and the response callback
 * does all the work. A non-zero status, or any exception while parsing, leads to onError;
 * otherwise onComplete receives the model. During the pass, one local variable per element kind
 * holds the object under construction. Start tags create objects and read their attributes, text
 * events fill in content, and end tags attach each object to its open parent and clear the
 * variable.
 */
package com.nornezo.vmap;

import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vmap.VMAPParserListener;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import ads.vmap.AdBreakModel;
import ads.vmap.AdSourceModel;
import ads.vmap.AdTagUriModel;
import ads.vmap.CustomAdDataModel;
import ads.vmap.ExtensionModel;
import ads.vmap.ExtensionsModel;
import ads.vmap.TrackingModel;
import ads.vmap.TrackingEventModel;
import ads.vmap.VastAdDataModel;
import ads.vmap.VMapModel;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** VMAP解析类
 */

public class VMAPParser {
    /**
     * May be null. Each notification checks for it, so parsing still runs but its outcome goes
     * nowhere.
     */
    private VMAPParserListener listener;

    public VMAPParser(VMAPParserListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches vmapUrl through HttpRequestModule and pull-parses the response into a VMapModel.
     * Results arrive only through the listener.
     */
    public void parse(String vmapUrl) {
        // The callback does both the status check and the parse when the response arrives.
        RequestParams params = new RequestParams(vmapUrl, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int statusCode, String result, int id, Object target) {
                // Any non-zero status counts as failure, and the body is not read.
                if (statusCode != 0) {
                    WLog.e("VMAPParser", "parse vmap error");
                    if (null != listener) listener.onError();
                } else {
                    try {
                        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                        // With namespaces on, getName returns the local name. Prefixed tags such
                        // as vmap:AdBreak therefore match the plain names compared below.
                        pullFactory.setNamespaceAware(true);
                        XmlPullParser pullParser = pullFactory.newPullParser();
                        pullParser.setInput(new ByteArrayInputStream(result.getBytes()), "utf-8");
                        // The first event is START_DOCUMENT, so the loop's first pass only
                        // advances the parser.
                        int eventType = pullParser.getEventType();
                        String nodeName = null;

                        // One open object per element kind. Each is created at its start tag, and
                        // at its end tag it is attached to its parent and then cleared. So the
                        // document must nest VMAP > AdBreakModel > AdSource/TrackingEvent/ExtensionsModel >
                        // their children.
                        VMapModel vmapModel = null;
                        AdBreakModel adBreak = null;
                        AdSourceModel adSource = null;
                        AdTagUriModel adTagURI = null;
                        VastAdDataModel vastAdData = null;
                        CustomAdDataModel customAdData = null;
                        TrackingEventModel trackingEvent = null;
                        TrackingModel tracking = null;
                        ExtensionsModel extensions = null;
                        ExtensionModel extension = null;
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    nodeName = pullParser.getName();
                                    // This test runs before the VASTAdData branch. The VASTAdData
                                    // start tag itself therefore creates the holder, and only
                                    // start tags met while that holder is open go to the XML
                                    // reader.
                                    if (null != vastAdData) {
                                        // An inline VAST document inside VASTAdData is kept as its
                                        // XML, and its own tags (TrackingEvents, Extensions...) are
                                        // not read as the VMAP's.
                                        vastAdData.setData(OkADUtil.readElementXml(pullFactory, pullParser));
                                        break;
                                    }
                                    if ("VMAP".equals(nodeName)) {
                                        if (null == vmapModel) {
                                            vmapModel = new VMapModel();
                                            // Takes the first attribute whatever its name, so the
                                            // version is right only when it is listed first. A
                                            // VMAP tag with no attributes throws
                                            // IndexOutOfBoundsException, which ends in onError. A
                                            // second VMAP start tag is ignored because of the null
                                            // guard.
                                            vmapModel.setVersion(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("AdBreak".equals(nodeName)) {
                                        // A nested AdBreak start tag creates nothing while one is
                                        // open. The inner end tag then attaches the outer object
                                        // and clears it, and the outer end tag adds null, which
                                        // the model's lookups skip.
                                        if (null == adBreak) {
                                            adBreak = new AdBreakModel();
                                            // Read by name, so any order is taken and an absent
                                            // attribute gives null.
                                            adBreak.setTimeOffset(pullParser.getAttributeValue(null, "timeOffset"));
                                            adBreak.setBreakType(pullParser.getAttributeValue(null, "breakType"));
                                            adBreak.setBreakId(pullParser.getAttributeValue(null, "breakId"));
                                        }
                                    }
                                    if ("AdSource".equals(nodeName)) {
                                        if (null == adSource) {
                                            adSource = new AdSourceModel();
                                            adSource.setId(pullParser.getAttributeValue(null, "id"));
                                            adSource.setAllowMultipleAds(pullParser.getAttributeValue(null, "allowMultipleAds"));
                                            adSource.setFollowRedirects(pullParser.getAttributeValue(null, "followRedirects"));
                                        }
                                    }
                                    if ("AdTagURI".equals(nodeName)) {
                                        if (null == adTagURI) {
                                            adTagURI = new AdTagUriModel();
                                            // Same first-attribute rule as the VMAP version.
                                            adTagURI.setTemplateType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("VASTAdData".equals(nodeName)) {
                                        if (null == vastAdData) {
                                            vastAdData = new VastAdDataModel();
                                        }
                                    }
                                    if ("CustomAdData".equals(nodeName)) {
                                        if (null == customAdData) {
                                            customAdData = new CustomAdDataModel();
                                            // Same first-attribute rule as the VMAP version.
                                            customAdData.setTemplateType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    // The container name and the singular name open the same
                                    // holder, so Tracking elements inside either one are collected
                                    // into one object.
                                    if ("TrackingEvent".equals(nodeName) || "TrackingEvents".equals(nodeName)) {
                                        if (null == trackingEvent) {
                                            trackingEvent = new TrackingEventModel();
                                        }
                                    }
                                    if ("Tracking".equals(nodeName)) {
                                        if (null == tracking) {
                                            tracking = new TrackingModel();
                                            // Same first-attribute rule as the VMAP version.
                                            tracking.setEvent(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    if ("Extensions".equals(nodeName)) {
                                        if (null == extensions) {
                                            extensions = new ExtensionsModel();
                                        }
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        if (null == extension) {
                                            extension = new ExtensionModel();
                                            // Same first-attribute rule as the VMAP version.
                                            extension.setType(pullParser.getAttributeValue(0));
                                        }
                                    }
                                    break;
                                case XmlPullParser.TEXT:
                                    // nodeName holds the most recent start tag name and is
                                    // cleared at each end tag, so every text event, whitespace
                                    // included, is routed by that name.
                                    if ("VASTAdData".equals(nodeName)) {
                                        // Only these four elements keep their text, and a later
                                        // text event replaces an earlier one. TrackingModel text is not
                                        // stored.
                                        vastAdData.setData(pullParser.getText());
                                    }
                                    if ("CustomAdData".equals(nodeName)) {
                                        customAdData.setData(pullParser.getText());
                                    }
                                    if ("AdTagURI".equals(nodeName)) {
                                        adTagURI.setUri(pullParser.getText());
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        extension.setContent(pullParser.getText());
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    nodeName = pullParser.getName();
                                    // Nothing happens here, because the model is handed over only
                                    // after END_DOCUMENT.
                                    if ("VMAP".equals(nodeName)) {
                                    }
                                    if ("AdBreak".equals(nodeName)) {
                                        // If the parent object is not open (no VMAP, or an
                                        // AdSourceModel outside an AdBreakModel), this throws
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
                                        // An AdSourceModel holds one AdTagUriModel, so a later one replaces
                                        // the earlier.
                                        adSource.setAdTagUri(adTagURI);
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
                                    if ("TrackingEvent".equals(nodeName) || "TrackingEvents".equals(nodeName)) {
                                        adBreak.setTrackingEvents(trackingEvent);
                                        trackingEvent = null;
                                    }
                                    if ("Tracking".equals(nodeName)) {
                                        // A Tracking element outside any tracking container
                                        // reaches this with a null holder, and the exception is
                                        // reported as onError.
                                        trackingEvent.getTrackings().add(tracking);
                                        tracking = null;
                                    }
                                    if ("Extensions".equals(nodeName)) {
                                        adBreak.setExtensions(extensions);
                                        extensions = null;
                                    }
                                    if ("Extension".equals(nodeName)) {
                                        // Only the last ExtensionModel inside an ExtensionsModel element is
                                        // kept.
                                        extensions.addExtension(extension);
                                        extension = null;
                                    }
                                    // Text between a closing tag and the next opening tag, such as
                                    // indentation, is therefore ignored and does not overwrite a
                                    // parent's stored text.
                                    nodeName = null;
                                    break;
                            }
                            // next() reports CDATA content and whitespace as TEXT and skips
                            // comments and processing instructions.
                            eventType = pullParser.next();
                        }
                        // vmapModel is still null if the document had neither a VMAP element nor
                        // an AdBreak, and listeners receive that null as a completed result.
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
        // Queues the request and returns at once. Nothing is parsed until the module invokes the
        // callback.
        HttpRequestModule.getInstance().addTask(params);
    }
}
