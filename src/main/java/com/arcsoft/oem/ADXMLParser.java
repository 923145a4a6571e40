/*
 * Reads an ad-description XML file into a three-level tree, then filters that tree by a video
 * duration. ParseADXml walks pull-parser events and fills one current DstInfo and one current
 * DstAd from leaf tags. An ad is attached to its info on the Ad end tag, and the info goes into
 * the root list on the Info end tag, at the slot FindElementIndex computes so the list stays in
 * ascending startTime order. GetValidADUrlList takes such a tree and builds a new one that holds
 * only the ads whose moretime/lesstime window admits the duration. The nested classes are inner
 * classes, so each instance belongs to an ADXMLParser, and the Get methods at the end create them
 * for callers.
 */
package com.arcsoft.oem;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlPullParserException;

public class ADXMLParser
{
    private final String LOG_TAG = "ADXMLParser";
    /**
     * Tag names are matched with String.equals on the local name, so case matters: moretime and
     * lesstime must be lower case, and the other tags must be spelled exactly as here.
     */
    private final String TAG_ROOT = "root";

    private final String TAG_INFOLIST = "InfoList";
    private final String TAG_INFO = "Info";
    private final String TAG_STARTTIME = "StartTime";

    private final String TAG_ADLIST = "AdList";
    private final String TAG_AD = "Ad";
    private final String TAG_ID = "ID";

    private final String TAG_VERTYPE = "VerTYPE";
    private final String TAG_VERID = "VerID";
    private final String TAG_VERSRC = "VerSRC";
    private final String TAG_PLACEID = "PlaceID";
    private final String TAG_PVURL = "PvURL";
    private final String TAG_TIMEURL = "TimeURL";
    private final String TAG_PLAYTIME = "PlayTime";

    private final String TAG_MORETIME = "moretime";
    private final String TAG_LESSTIME = "lesstime";
    
    /**
     * One ad as parsed from an Ad element; the constructor's empty strings and zero times remain
     * for any leaf tag the file leaves out.
     */
    class DstAd
    {
        String verID;
        String verSrc;
        /**
         * The PlayTime value times 1000, truncated to int.
         */
        int playTime;
        /**
         * Lower bound of the duration window: the moretime value times 60000, or 0 when the tag is
         * empty or absent.
         */
        int moreTime;
        /**
         * Upper bound of the duration window: the lesstime value times 60000, or -1 when the tag
         * is empty, which GetValidADUrlList reads as no upper bound. If the tag is absent the
         * value stays 0 from the constructor, and such an ad then passes no positive duration.
         */
        int lessTime;
        String timeUrl;
        String pvUrl;//pv url
        
        DstAd() {
            verID = "";
            verSrc = "";
            playTime = 0;
            moreTime = 0;
            lessTime = 0;
            timeUrl = "";
            pvUrl = "";
        }
    }
    
    class DstInfo
    {
        int startTime;
        List<DstAd> listAd;
        
        DstInfo() {
            // -255 remains when the Info has no StartTime tag, and an empty StartTime gives -1;
            // both sort ahead of any non-negative start time.
            startTime = -255;
            // Stays null until an AdList start tag is seen inside this Info, and Ad end tags
            // attach nothing while it is null.
            listAd = null;
        }
    }
    
    class DstObject
    {
        /**
         * ParseADXml fills this in ascending startTime order; GetValidADUrlList builds its own
         * list in a different order.
         */
        List<DstInfo> listInfo;
        
        DstObject() {
            listInfo = null;
        }
    }
    
    /**
     * Returns the index at which element should be inserted so that listInfo, already sorted
     * ascending by startTime, stays sorted, or -1 when either argument is null. An element equal
     * to a later entry goes after it, but one equal only to the first entry of a list of two or
     * more goes before it. Example with start times [0, 5000, 9000]: 7000 gives 2, 9000 gives 3
     * (append), and -1 gives 0.
     */
    private int FindElementIndex(List<DstInfo> listInfo, DstInfo element)
    {
        int dst_index;
        
        if (listInfo != null && element != null)
        {
        
            int size = listInfo.size();
            // An empty list takes the element at index 0.
            if (0 == size)
            {
                dst_index = 0;
            }
            else if (1 == size)
            {
                // With one entry, a start time at or above the head's goes after it (index 1), and
                // any smaller one goes before it (index 0).
                int head_element_starttime = listInfo.get(0).startTime;
                dst_index = ( element.startTime >= head_element_starttime ? size : 0);
            }
            else
            {
                dst_index = -1;
                // Scans from the tail toward index 1 and compares element with each adjacent pair
                // (index - 1, index); the first pair that brackets it decides the slot. The scan
                // stops at index 1 at the latest, so this branch yields at least 0.
                for (int index = size - 1; index > 0; index--)
                {
                    int current_element_starttime = listInfo.get(index).startTime;
                    int prev_element_ststime = listInfo.get(index - 1).startTime;
                    
                    if (element.startTime >= current_element_starttime)
                    {                    
                        dst_index = index + 1;
                        break;
                    }
                    
                    if (element.startTime < current_element_starttime && element.startTime > prev_element_ststime)
                    {
                        dst_index = index;
                        break;
                    }
                    
                    // Reached when element is below entry 1 and not above entry 0, so it belongs
                    // in front.
                    if (1 == index)
                    {
                        dst_index = 0;
                        
                        break;
                    }
                }
            }
        }
        else
        {
            // ParseADXml treats -1 as do not insert.
            dst_index = -1;
        }
    
        return dst_index;
    }
    
    /**
     * Does nothing here, so the diagnostic strings built at each call are dropped; because it is
     * protected and non-final, a subclass can override it to receive them.
     */
    protected void PrintLog(String strLog)
    {
    }

    /*
     * Get a valid ad url list
     * @param iTmpDuration The video file duration
     * @param objADList originlly parsed AD info list
     * @return Return a available ad info list
     */
    public DstObject GetValidADUrlList(int iTmpDuration, DstObject objADList)
    {
        // Stays null unless at least one Info keeps an ad, so callers get null both for invalid
        // input and for a duration that no ad admits.
        DstObject objValidList = null;
        // A zero or negative duration, a null tree or an empty info list returns null without
        // scanning.
        if (iTmpDuration > 0 && objADList != null && objADList.listInfo != null && objADList.listInfo.size() != 0)
        {
            PrintLog("GetValidADUrlList iTmpDuration = " + iTmpDuration);
            for (int i = 0; i < objADList.listInfo.size(); ++i)
            {
                // Becomes true only when the first valid ad for this Info creates objInfo, so an
                // Info with no valid ad leaves no entry.
                boolean bHaveValidAd = false;
                DstInfo objInfo = null;
                int iInfoStartTime = objADList.listInfo.get(i).startTime;
                // An Info with a null listAd, which ParseADXml leaves for an Info without an
                // AdList, has no ads to keep.
                for (int j = 0; objADList.listInfo.get(i).listAd != null && j < objADList.listInfo.get(i).listAd.size(); ++j)
                {
                    DstAd objAd = objADList.listInfo.get(i).listAd.get(j);
                    
                    //check the more time and less time of the ad
                    if ((objAd.moreTime <= iTmpDuration && objAd.lessTime >= iTmpDuration) || (objAd.moreTime <= iTmpDuration && objAd.lessTime == -1))
                    {
                        if (objInfo == null)
                        {
                            objInfo = new DstInfo();
                            objInfo.listAd = new ArrayList<DstAd>();
                            bHaveValidAd = true;
                        }
                        
                        // Adds the same DstAd object that the input tree holds, so a change to an
                        // ad in the result also shows in objADList.
                        objInfo.listAd.add(objAd);
                    }
                }
                
                if (bHaveValidAd)
                {
                    if (objValidList == null)
                    {
                        objValidList = new DstObject();
                        objValidList.listInfo = new ArrayList<DstInfo>();
                    }                    

                    objInfo.startTime = iInfoStartTime;
                    // An Info that starts at or after the duration gets start time -1 and is
                    // inserted at index 0. Several such Infos therefore end up in reverse input
                    // order, ahead of the Infos that start earlier, which keep input order.
                    // Example: with duration 60000 and starts [0, 70000, 80000], the result holds
                    // the Info from 80000, then the one from 70000 (both now -1), then 0.
                    if (iInfoStartTime >= iTmpDuration)
                    {
                        objInfo.startTime = -1;

                        objValidList.listInfo.add(0, objInfo);						
                    }
                    else
                    {
                        objValidList.listInfo.add(objInfo);				
                    }
                }
            }
        }
        return objValidList;
    }
    
    /*
     * Parse the XML file of the video ad
     * @param strXMLPath The ad XML file path
     * @return Return the parsed video ad info list
     */
    public DstObject ParseADXml(String strXMLPath) throws XmlPullParserException, IOException
    {
        // Only a null path is rejected here; a missing or unreadable file is caught below and
        // yields null.
        if (strXMLPath == null)
        {
            throw new IllegalArgumentException("ADXMLParser::ParseADXml Parameters invalid, xmlFilePath: " + strXMLPath);
        }
        
        PrintLog("ParseADXml xmlFilePath = " + strXMLPath);
        
        // Only a root start tag creates the tree, so a file with no root element returns null.
        DstObject objDst = null;
        try
        {
            // Any exception from opening the file or setting up the parser lands in the outer
            // catch, which returns null.
            FileInputStream inFile = new FileInputStream(strXMLPath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            
            if (inFile != null && factory != null)
            {
                DstInfo objInfo = null;
                DstAd objAd = null;
    
                // With namespace processing on, getName gives the local name without any prefix,
                // and the tag comparisons below use that name.
                factory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(inFile, "utf-8");
                int iEventType = xmlPullParser.getEventType();
    
                String strName = null;
                while (iEventType != XmlPullParser.END_DOCUMENT)
                {
                    // Any exception while handling an event or advancing the parser, such as a
                    // number that fails to parse, ends the loop and returns the tree built so far.
                    try
                    {
                        switch (iEventType)
                        {
                            case XmlPullParser.START_DOCUMENT:
                                Log.v(LOG_TAG, "Start document");
                                break;
                            case XmlPullParser.END_DOCUMENT:
                                Log.v(LOG_TAG, "End document");
                                break;
                            case XmlPullParser.START_TAG:
                                Log.v(LOG_TAG, "Start tag " + xmlPullParser.getName());
                                strName = xmlPullParser.getName();
                                // A root start tag begins a fresh tree, so a second root replaces
                                // everything gathered before it.
                                if (strName.equals(TAG_ROOT))
                                {
                                    objDst = this.new DstObject();
                                    objDst.listInfo = new ArrayList<DstInfo>();
                                }
                                else if (strName.equals(TAG_INFO))
                                {
                                    // Starts a new current Info; an earlier one that no Info end
                                    // tag closed is dropped.
                                    objInfo = this.new DstInfo();
                                }
                                else if (strName.equals(TAG_STARTTIME) && objInfo != null)
                                {
                                    // nextText reads the element's text and leaves the parser on
                                    // its end tag, so the END_TAG event of these leaf elements
                                    // never reaches the switch below. An element with child
                                    // elements makes nextText throw, which ends the parse.
                                    String strTime = xmlPullParser.nextText().trim();
                                    if (!strTime.isEmpty())
                                    {
                                        // Example: 30 becomes 30000, while 0 and negative values
                                        // are stored unscaled; text that is not an integer throws
                                        // and ends parsing.
                                        objInfo.startTime = Integer.parseInt(strTime);
                                        if (objInfo.startTime > 0)
                                        {
                                            objInfo.startTime *= 1000;
                                        }
                                    }
                                    else
                                    {
                                        objInfo.startTime = -1;
                                    }                                                             
                                }
                                else if (strName.equals(TAG_ADLIST) && objInfo != null)
                                {
                                    objInfo.listAd = new ArrayList<DstAd>();
                                }
                                else if (strName.equals(TAG_AD))
                                {
                                    // Starts a new current Ad, which is attached only when its end
                                    // tag arrives inside an Info that already has an AdList.
                                    objAd = this.new DstAd();
                                }
                                else if (strName.equals(TAG_VERID) && objAd != null)
                                {
                                    objAd.verID = xmlPullParser.nextText();
                                }
                                else if (strName.equals(TAG_VERSRC) && objAd != null)
                                {
                                    objAd.verSrc = xmlPullParser.nextText();
                                }
                                else if (strName.equals(TAG_PLAYTIME) && objAd != null)
                                {
                                    String strPlayTime = xmlPullParser.nextText().trim();
                                    if (!strPlayTime.isEmpty())
                                    {
                                        // Example: 2.5 becomes 2500, and digits beyond thousandths
                                        // are truncated.
                                        objAd.playTime = (int)(Float.parseFloat(strPlayTime) * 1000);
                                    }
                                    else
                                    {
                                        objAd.playTime = 0;
                                    }
                                }
                                else if (strName.equals(TAG_MORETIME) && objAd != null)
                                {
                                	String strMoreTime = xmlPullParser.nextText().trim();
                                	PrintLog("moreTime = "+strMoreTime);
                                	if (!strMoreTime.isEmpty())
                                	{
                                		// Example: 2 becomes 120000, which GetValidADUrlList
                                		// compares against the duration.
                                		objAd.moreTime = Integer.parseInt(strMoreTime) * 60 * 1000;
                                	}
                                	else
                                	{
                                		objAd.moreTime = 0;
                                	}
                                }
                                else if (strName.equals(TAG_LESSTIME) && objAd != null)
                                {
                                	String strLessTime = xmlPullParser.nextText().trim();
                                	PrintLog("lessTime = "+strLessTime);
                                	if (!strLessTime.isEmpty())
                                	{
                                		objAd.lessTime = Integer.parseInt(strLessTime) * 60 * 1000;
                                	}
                                	else
                                	{
                                		// -1 marks no upper bound for the duration check.
                                		objAd.lessTime = -1;
                                	}
                                }
                                else if (strName.equals(TAG_TIMEURL) && objAd != null)
                                {
                                	objAd.timeUrl = xmlPullParser.nextText();
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                Log.v(LOG_TAG, "End tag " + xmlPullParser.getName());
                                strName = xmlPullParser.getName();
                                if (strName.equals(TAG_AD))
                                {
                                    if (objAd != null)
                                    {
                                        // The ad is cleared only after it is added; if the Info
                                        // has no list yet, the ad stays current until the next Ad
                                        // start tag replaces it.
                                        if (objInfo.listAd != null)
                                        {
                                            objInfo.listAd.add(objAd);
                                            objAd = null;
                                        }
                                    }
                                }
                                else if (strName.equals(TAG_INFO))
                                {
                                    if (objDst.listInfo != null)
                                    {
                                        if (objInfo != null)
                                        {
                                            // Inserting at the sorted slot keeps listInfo in
                                            // ascending startTime order whatever order the Infos
                                            // have in the file.
                                            int iInsertIndex = FindElementIndex(objDst.listInfo, objInfo);
                                            PrintLog("ParseADXml element insert positon index = " + iInsertIndex);
                                            if (iInsertIndex >= 0)
                                            {
                                                objDst.listInfo.add(iInsertIndex, objInfo);
                                            }
    
                                            // With objInfo cleared, StartTime and AdList tags
                                            // between Info elements are ignored until the next
                                            // Info start tag.
                                            objInfo = null;
                                        }
                                    }
    
                                }
                                else if (strName.equals(TAG_ROOT))
                                {
                                    ;
                                }
                                break;
                            default:
                                break;
                        }
                        iEventType = xmlPullParser.next();
                    }
                    catch (Exception e)
                    {
                        //if have some valid info, keep it
                        break;
                    }
                }
    
            }
        }
        catch (Exception e)
        {
            // Discards any partial tree; errors inside the event loop keep what was built, but a
            // failure that reaches this catch returns null.
            objDst = null;
        }
        return objDst;
    }
    
    /**
     * The nested classes are inner classes with package-level constructors, so these methods let
     * callers create instances tied to this parser, for example to build input for
     * GetValidADUrlList.
     */
    public DstObject GetDstObject()
    {
        return this.new DstObject();
    }
    
    public DstInfo GetDstInfo()
    {
        return this.new DstInfo();
    }
    
    public DstAd GetDstAd()
    {
        return this.new DstAd();
    }

}
