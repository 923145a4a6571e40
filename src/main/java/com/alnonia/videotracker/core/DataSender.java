package com.alnonia.videotracker.core;

import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.util.StringCompresser;
import com.alnonia.videotracker.util.TrackerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/** Uses http to send tracker data.*/
class DataSender {
	
	/**
	 * One symbol per view count, indexed 0..19. Counts above 19 share "J", so 12 views gives "C"
	 * and 25 views gives "J".
	 */
	private static final String[] _cvcsViewCount = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
	
	private String     _previousData = null;
	public  boolean    cvcsCheck = false;
	
	public DataSender(String string){
		_previousData = string;
	}
	
	/**
	 * Convert a double value to string that has fixed number of decimals. 
	 * @param dvalue
	 * @param count : The number of decimals of the result string.
	 * @return
	 */
	private String DoubleToFixed(double dvalue, int count)
	{
		// The pattern is "#0." followed by count zeros, so count 2 gives "#0.00" and 3.14159
		// becomes "3.14". The decimal separator is always ".".
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		String pattern = "#0.";
		for (int i = 0; i < count; i++)
			pattern += "0";
		df.applyPattern(pattern);
		return df.format(dvalue);
	}
	
	/**
	 * Get the string representing the bitrates of a video.
	 * Input bitratesMap: The map of (key, bitrate).
	 * Output string: Format: "(Key 1)!(Bitrate 1)~(Key 2)!(Bitrate 2)~......", each bitrate with one decimal.
	 * 
	 * return: String representing the bitrates of a video.
	 */
	private String GetBitrateSendingFormat(HashMap<Integer, Double> bitratesMap)
	{
		String bitratesString = "";
		// HashMap iteration order is unspecified, so pair order may differ between sends. Each
		// pair ends with "~", and an empty map yields "".
		for (int key : bitratesMap.keySet())  
		{
			DecimalFormat df = new DecimalFormat();
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			df.applyPattern("#0.0");    
			String value = df.format(bitratesMap.get(key));
	        bitratesString += String.valueOf(key) + "!" + value + "~";  
	    }  
		return bitratesString;
	}
	
	/**
	 * Get the string representing the ViewCount statistics of the ClipViews of a video.
	 * Different characters represent the viewcount of each ClipView in the clip.
	 * @param o
	 * @return
	 */
	private String GetCVCSSendingFormat(GeneralStatisticsVideoResult o)
	{
		ClipView[] _clipsViewCount = o.getClipViews();
		if (_clipsViewCount == null || _clipsViewCount.length == 0)
			return "0~0";
		int beginClipCount = (o.getCmd() == "vopl") ? 0 : o.clipViewBegin;
		String CVCSString = "";
		int _clipCount = _clipsViewCount.length;
		int _maxViewCount = _cvcsViewCount.length - 1;
		int ClipCount = 0;
		// Find the first clip that is viewed.
		if (o.getCmd() == "sfpl")
		{
			// Leading clips with no views are dropped, and the start offset moves with them.
			// Example: counts [0,0,2,1] from offset 5 send "7~" plus the compressed "21".
			while (ClipCount < _clipCount && _clipsViewCount[ClipCount].getViewCount()<=0)
			{
				ClipCount++;
				beginClipCount++;
			}
		}
		// Construct CVCS.
		int viewcount = 0;
		for (;ClipCount < _clipCount; ClipCount++)
		{
			viewcount = _clipsViewCount[ClipCount].getViewCount();
			if (viewcount < 0) viewcount = 0;
			// Clamping keeps the index inside the symbol table.
			if (viewcount >= _maxViewCount) viewcount = _maxViewCount;
			String subString = _cvcsViewCount[viewcount];
			CVCSString += subString;
		}
		TrackerLog.d("cv", CVCSString);
		// The start offset goes before the "~" and only the per-clip symbols are compressed.
		return "" + beginClipCount + "~" + StringCompresser.compress(CVCSString);
	}
	
	/**
	 * Get the string representing the action events of a video.
	 * Input _actionsList: The list of actions.
	 * Output string: String list of the action events of a video. Format: (Action Name 1)!(Category)!(Label)!(Value)!(Type)!(Duration)!(Times)~(Action Name 2)!(Category)!(Label)!(Value)!(Type)!(Duration)!(Times)......
	 * The duration is given in seconds with two decimals, or "0".
	 * 
	 * return: String list of the action events of a video.
	 */
	private String GetEventListSendingFormat(ArrayList<ActionInfo> _actionsList) 
	{
		StringBuilder returnStr = new StringBuilder("");
		for (int i = 0; i < _actionsList.size(); i++)
		{
    		ActionInfo ai = _actionsList.get(i);
    		// A zero duration is sent as plain "0" rather than "0.00". Other durations are divided
    		// by 1000 first.
    		String durationString = "0";
        	if (ai.getDuration() != 0)
        		durationString = DoubleToFixed(ai.getDuration() / 1000, 2);
       returnStr.append(ai.getActionName()
        + "!" + ai.getCategory() 
        + "!" + ai.getLabel() 
        + "!" + ai.getValue() 
        + "!" + ai.getType() 
        + "!" + durationString
        + "!" + ai.getTimes() + "~");
		}
		return returnStr.toString();
	}
	
	/**
	 * Get the string representing the user actions, events and errors of a video.
	 * Input eventsMap: The map of ("User Action/Event/Error Name", "Number of User Action/Event/Error")
	 * Output string: String list of the user actions, events or errors of a video. Format: (User Action/Event/Error Name 1)!(Number of User Action/Event/Error 1)~(User Action/Event/Error Name 2)!(Number of User Action/Event/Error 2)......
	 * example: code00 would occur 8 times, pause would occur twice in the video.
	 * 			output(string) would be "code00!8~pause!2~"
	 * return: String list of the user actions, events or errors of a video.
	 */
	private String GetEventListSendingFormat(HashMap<String, Integer> eventsMap)
	{
		String eventString = "";
		for (String key : eventsMap.keySet())  
		{  
			eventString += key + "!" + eventsMap.get(key) + "~";  
	    }  
		return eventString;
	}
	
	/**
	 * Get the rate of viewed Clips of a video.
	 * viewedRate = The number of viewed clips / clip counts of the video.
	 * @param o
	 * @return
	 */
	private double GetViewedRate(GeneralStatisticsVideoResult o)
	{
		ClipView[] _clipsViewCount = o.getClipViews();
		if (_clipsViewCount == null || _clipsViewCount.length == 0)
			return 0;
		int numClips = _clipsViewCount.length;
		int getCount = 0;
		for (int i = 0; i < numClips; ++i)
		{
			if (_clipsViewCount[i].getViewCount() > 0) getCount++;
		}
		// Fraction of clips viewed at least once. Example: counts [0,3,1,0] give 0.5. The empty
		// check above prevents division by zero.
		return (double)getCount / numClips;
	}
	
	/**
	 * Send tracker data.
	 * @param sendString
	 */
	final void Send(final String sendString) {
		TrackerLog.i("发送信息", sendString);
		// One thread per destination. Each address is used as a prefix for sendString, which
		// starts with "?", and no result comes back to the caller.
		for (final String address : VideoTrackerConfig.getDestinationAddress()) 
        {
			Thread threadSend = new Thread() {
				@Override
				public void run() {
					sendRequest(address, sendString);
				}
			};
			threadSend.start();
        }
	}
	
	/**
	 * URL Encode a string. 
	 * If the string is null, replace the string with a "-" sign.
	 * @param s
	 * @return
	 */
	private String encodeUrl(String s)
	{
		// Null becomes "-", so no field value is ever empty. "-" is also the result if encoding
		// throws.
		if (s == null || s == "")
		{
			s = "-";
		}
		String res = "-";
		try {
			res = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			TrackerLog.e("Error", e.getLocalizedMessage());
		}
		return res;
	}
	
	/**
	 * Convert the failed properties of the video to a number.
	 * isPlayFailed 0 : 0, isPlayFailed 1 : 2, otherwise 1, plus 4 for an SD loading timeout and 8 for a VD loading timeout.
	 */
	private int getFailedFormat(GeneralStatisticsVideoResult o) 
	{
		// Result codes: isPlayFailed 0 gives 0 and 1 gives 2. Any other value gives 1, which
		// becomes 5 over the SD timeout, and 8 more is added over the VD timeout on its own.
		// Example: 12000 ms loading with timeouts of 10 and 8 seconds gives 5 + 8 = 13.
		int failed = 1;
		int isPlayFailed = o.isPlayFailed;
		// Integer division truncates, so 2999 ms counts as 2 seconds against the timeouts.
		int loadingSecond = o.getLoadingTime() / 1000;
		if (isPlayFailed == 0)
		{
			failed = 0;
		}
		else if (isPlayFailed == 1)
		{
			failed = 2;
		}
		else
		{
			if (loadingSecond > VideoTrackerConfig.getSDLoadingTimeout())
			{
				failed = 5;
			}
			if (loadingSecond > VideoTrackerConfig.getVDLoadingTimeout())
			{
				failed += 8;
			}
		}
		return failed;
	}
	
	/**
	 * Compare the information that has been sent last time and the present waiting to be sent. 
	 * If they are the same, do not send it.
	 * 
	 * @param previous
	 * @param current
	 * @return
	 */
	private Boolean isEqual(String previous, String current) {
		// Compare without the expression "sn=*&".
		if(previous != null && current != null)
		{
			// The serial number rises with every send, so the comparison skips it: it compares the
			// text before "sn=" and the text from the next "&" on. Both strings are expected to
			// hold "sn=" followed later by "&", as the URLs built here always do.
			int sn01 = previous.indexOf("sn=");
			int sn02 = current.indexOf("sn=");
			String previousHead = previous.substring(0,sn01);
			String currentHead = current.substring(0,sn02);
			int sn11 = previous.indexOf("&",sn01);
			int sn12 = current.indexOf("&",sn02);
			String previousTail = previous.substring(sn11);
			String currentTail = current.substring(sn12);
			if (previousHead.equals(currentHead) && previousTail.equals(currentTail)) {
				TrackerLog.i("Info", "此次发送的信息和上次相同");
				return true;
			}
			else 
			{
				TrackerLog.i("Info", "此次发送的是新信息");
				return false;
			}
		}
		TrackerLog.i("Info", "此次发送的是新信息");
		return false;
	}
	
	/**
	 * Test if this tracker is running locally.
	 */
	private Boolean isLocal() {
		return false;
	}
	
	final void sendRequest(String baseURL, String sendString) {
		// A new client is built per request: 5 s to get a connection, 10 s to connect and 10 s per
		// read.
		BasicHttpParams params = new BasicHttpParams();

		// Set the protocol version.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Set the character encoding.
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Activate 'Expect: 100-continue' handshake for the entity enclosing method.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// The timeout in milliseconds used when retrieving a connection from the connection manager.
		ConnManagerParams.setTimeout(params, 5000);
		// Determines the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params,10000);
		// Defines the socket timeout (SO_TIMEOUT) in milliseconds.
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		// Initiate a http get request.
		try {
			HttpGet request = new HttpGet(baseURL + sendString);
			// Create an HttpClient instance with the passed parameter set.
			DefaultHttpClient tclient = new DefaultHttpClient(params);
			// Send HTTP request.
			HttpResponse res = tclient.execute(request);
			// Get the response status code.
			int code = res.getStatusLine().getStatusCode();
			if (code == 200) {
				TrackerLog.i("Info", "地址" + baseURL + "发送信息结束");
			} else {
				TrackerLog.e("Error", "地址" + baseURL + "发送Get请求失败:" + code);
			}
		} catch (Exception e) {
			TrackerLog.e("Error", "地址" + baseURL + "发送Get请求失败:" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Send information for ad showing.
	 * @param o
	 * @param isBounce
	 * @return
	 */
	public String SendAdInfo(GeneralStatisticsVideoResult o, final Boolean isBounce) {
		// urlBuild
		StringBuilder _info4Ad = new StringBuilder("?");
		_info4Ad.append("gsve=" + encodeUrl(VideoTrackerConfig.getVersion()));
		_info4Ad.append("&");

		TrackerLog.i("Info", "VdProfileID:" + o.getVdProfileID() + "SDProfileID:" + o.getSdProfileID());
		int profileCount = 0;
		
		if (o.getVdProfileID() != null && o.getVdProfileID()!= "") {
			_info4Ad.append("vp=" + encodeUrl(o.getVdProfileID()));
			_info4Ad.append("&");
			++profileCount;
		}
		if (o.getSdProfileID() != null && o.getSdProfileID()!= "") {
			_info4Ad.append("sp=" + encodeUrl(o.getSdProfileID()));
			_info4Ad.append("&");
			++profileCount;
		}
		_info4Ad.append("gscm=" + o.getCmd());
		_info4Ad.append("&");
		// The ad request always reports a sampling rate of 1.
		_info4Ad.append("sr=1&");

		_info4Ad.append("sn=" +  encodeUrl(String.valueOf(o.serialNumber)));
		_info4Ad.append("&");		
		_info4Ad.append("v=" + encodeUrl(o.getCookieID()));
		_info4Ad.append("&");
		_info4Ad.append("p=" + encodeUrl(o.getPlayID()));
		_info4Ad.append("&");
		_info4Ad.append("pp=" + encodeUrl(o.getParentPlayID()));
		_info4Ad.append("&");
		_info4Ad.append("l=" + o.getLoadingTime());
		_info4Ad.append("&");
		_info4Ad.append("f=" + encodeUrl(String.valueOf(getFailedFormat(o))));
		_info4Ad.append("&");
		// This flag is "0" when isBounce is true, the reverse of "b" in the general statistics.
		_info4Ad.append("b=" + (isBounce?"0":"1"));
		_info4Ad.append("&");
		
		_info4Ad.append("vd=" + encodeUrl(o.vidInfo.VideoID));
		_info4Ad.append("&");
		_info4Ad.append("on=" + encodeUrl(o.vidInfo.VideoOriginalName));
		_info4Ad.append("&");
		_info4Ad.append("tg=" + encodeUrl(o.vidInfo.VideoTag));
		_info4Ad.append("&");
		_info4Ad.append("u=" + encodeUrl(o.vidInfo.VideoUrl));
		_info4Ad.append("&");
		_info4Ad.append("cdn=" + encodeUrl((o == null || o.vidInfo == null) ? "-" : o.vidInfo.Cdn));
		_info4Ad.append("&");
		
		if (o.getMetaData() != null)
		{
			// "d" is appended last with no trailing "&".
			_info4Ad.append("d=" + ((VodMetaInfo)(o.getMetaData())).videoDuration);
		}
		// Nothing is sent unless at least one profile ID was added.
		if (profileCount > 0 && !isLocal()) 
		{
			TrackerLog.i("Info", "这是一次网络运行");
			if (!isEqual(_previousData, _info4Ad.toString())) {
				final String sendString = _info4Ad.toString();
				Thread threadSend = new Thread(new Runnable() {
	                @Override
	                public void run() {
	                    Send(sendString);
	                }
	            });
				threadSend.start();
				// The increment runs on the calling thread after the send string is captured, so
				// the URL sent carries the old number. The string is returned whether or not it
				// was sent.
				++o.serialNumber;
			}
		}
		
		return _info4Ad.toString();
	}
	
	/**
	 * Send video general statistics information.
	 * @param o
	 * @param withSDProfile : Whether the "sp" field is added.
	 * @return
	 */
	public String SendGeneralStatistics(GeneralStatisticsVideoResult o, final Boolean withSDProfile) {
		TrackerLog.i("Info", "准备发送数据，等待测试点");
		// urlBuild
		StringBuilder _infoString = new StringBuilder("?");
		_infoString.append("gsve=" + encodeUrl(VideoTrackerConfig.getVersion()));
		_infoString.append("&");

		TrackerLog.i("Info", "VdProfileID:" + o.getVdProfileID() + "SDProfileID:" + o.getSdProfileID());
		int profileCount = 0;
		
		if (o.getVdProfileID() != null && !o.getVdProfileID().equals("")) {
			_infoString.append("vp=" + encodeUrl(o.getVdProfileID()));
			_infoString.append("&");
			++profileCount;
		}
		// "sp" is added only when withSDProfile is true. Only fields that were added count toward
		// profileCount.
		if (o.getSdProfileID() != null && !o.getSdProfileID().equals("") && withSDProfile) {
			_infoString.append("sp=" + encodeUrl(o.getSdProfileID()));
			_infoString.append("&");
			++profileCount;
		}
		
		_infoString.append("gscm=" + encodeUrl(o.getCmd()));
		_infoString.append("&");
		_infoString.append("sr=" + DoubleToFixed(VideoTrackerConfig.getSamplingRate(), 2));
		_infoString.append("&");
		
		// add "sn".
		_infoString.append("sn=" + encodeUrl(String.valueOf(o.serialNumber)));
		_infoString.append("&");			
		
		TrackerLog.i("Info","serialNumber = " + o.serialNumber);
		
		_infoString.append("v=" + encodeUrl(o.getCookieID()));
		_infoString.append("&");
		_infoString.append("p=" + encodeUrl(o.getPlayID()));
		_infoString.append("&");
		
		// If the request is vopl or sfpl, add "cv" field.
		if (o.getCmd() == "vopl")
		{
			String CVCSString = GetCVCSSendingFormat(o);
			// The flag is only ever set here, never cleared.
			if (CVCSString.length()> 200) cvcsCheck = true;
			_infoString.append("cv=" + encodeUrl(CVCSString) );
			_infoString.append("&");
			_infoString.append("vr=" + encodeUrl(String.valueOf(GetViewedRate(o))));
			_infoString.append("&");
		}
		else if (o.getCmd() == "sfpl")
		{
			String CVCSString = GetCVCSSendingFormat(o);
			if (CVCSString.length()> 200) cvcsCheck = true;
			_infoString.append("cv=" + encodeUrl(CVCSString) );
			_infoString.append("&");
		}
		// add "adc", the number of owned advertisements.
		_infoString.append("adc=" + o.ownedAdvs.size());
		_infoString.append("&");
		// add "ab" Is Advertisement Bounced.
		_infoString.append("ab=" + o.getIsAdvBounced());
		_infoString.append("&");
		// add "ba" Bounced advertisement ID.
		_infoString.append("ba=" + o.getBouncedAdvID());
		_infoString.append("&");
		
		_infoString.append("l=" + o.getLoadingTime());
		_infoString.append("&");
		TrackerLog.i("Info","LoadingTime = " + o.getLoadingTime());
		_infoString.append("f=" + encodeUrl(String.valueOf(getFailedFormat(o))));
		_infoString.append("&");
		_infoString.append("at=" + encodeUrl(String.valueOf(o.totalPlayTime)));
		_infoString.append("&");
		
		// If this video has vd profile and sd profile.
		if (o.getVdProfileID() != null && !o.getVdProfileID().equals("")) {
			_infoString.append("s=" + encodeUrl(String.valueOf(o.getStickTimes())));
			_infoString.append("&");
			_infoString.append("ss=" + encodeUrl(String.valueOf(o.getTotalStickDuration())));
			_infoString.append("&");
			_infoString.append("fl=" + encodeUrl(String.valueOf(o.getFluency())));
			_infoString.append("&");
		}
		if (o.getSdProfileID() != null && !o.getSdProfileID().equals("")) {
			// The recent stick count is computed once and reused as the argument for the recent
			// stick duration.
			int rs = o.getRecentStickTimes(VideoTrackerConfig.getRecentLength());
			_infoString.append("rs=" + rs);
			_infoString.append("&");
			_infoString.append("rss=" + o.getRecentStickDuration(rs));
			_infoString.append("&");
			_infoString.append("rf=" + encodeUrl(String.valueOf(o.getRecentFluency(VideoTrackerConfig.getRecentLength()))));
			_infoString.append("&");
		}
		
		_infoString.append("b=" + (o.isBounce?"1":"0"));
		_infoString.append("&");
		_infoString.append("tz=" + encodeUrl(String.valueOf(o.clientTimeZone)));
		_infoString.append("&");
		_infoString.append("ge=" + encodeUrl(o.geography));
		_infoString.append("&");
		TrackerLog.i("Info","geography = " + o.geography);
		
		VideoInfo vi = o.vidInfo;
		_infoString.append("vd=" + encodeUrl(vi.VideoID));
		_infoString.append("&");
		_infoString.append("on=" + encodeUrl(vi.VideoOriginalName));
		_infoString.append("&");
		_infoString.append("n=" + encodeUrl(vi.VideoName));
		_infoString.append("&");
		_infoString.append("ch=" + encodeUrl(vi.VideoTVChannel));
		_infoString.append("&");
		// Slashes become "~" before encoding. Null stays null so that encodeUrl turns it into "-".
		_infoString.append("wch=" + encodeUrl((vi.VideoWebChannel!=null) ? vi.VideoWebChannel.replace('/', '~'): null));
		_infoString.append("&");
		_infoString.append("fo=" + encodeUrl(vi.VideoFocus));
		_infoString.append("&");
		_infoString.append("tg=" + encodeUrl((vi.VideoTag!=null) ? vi.VideoTag.replace('/', '~'): null));
		_infoString.append("&");
		_infoString.append("ed=" + encodeUrl(o.getEditorListString()));
		_infoString.append("&");
		_infoString.append("pc=" + encodeUrl(String.valueOf(o.playedCount)));
		_infoString.append("&");
		
		_infoString.append("cdn=" + encodeUrl(vi.Cdn));
		_infoString.append("&");
		
		// Playing time is rounded to whole units.
		int pt=(int)Math.round(o.getPlayingTime());
		_infoString.append("pt=" + encodeUrl(String.valueOf(pt)));
		_infoString.append("&");
		TrackerLog.i("Info", "播放时长 = " + pt);
		
		if (o.getMetaData() != null)
		{
			if (o.getCmd().equals(("vopl")))
			{
				_infoString.append("d=" + encodeUrl(String.valueOf((int)Math.round(Double.valueOf(((VodMetaInfo)(o.getMetaData())).videoDuration).doubleValue()))));
				_infoString.append("&");
			}

			// add "r": all bitrates if the bitrate is changeable, otherwise the fixed bitrate.
			if (o.getVdProfileID() != null && !o.getVdProfileID().equals("")) {
				if (o.getMetaData().getIsBitrateChangeable()) {
					_infoString.append("r=" + GetBitrateSendingFormat(o.getAllBitrates()));
				} else {
					// Fixed bitrate uses the same "key!value~" shape as the changeable list, with
					// playing time as the value.
					_infoString.append("r=" + o.getMetaData().getBitrateKbps() + "!" + o.getPlayingTime()
							+ "~");
				}
				_infoString.append("&");
			}
			
			if (o.getSdProfileID() != null && !o.getSdProfileID().equals("")) {
				if (o.getMetaData().getIsBitrateChangeable()) {
					_infoString.append("cr=" + o.currentBitrateKbps);
				} else {
					_infoString.append("cr=" + o.getMetaData().getBitrateKbps());
				}
				_infoString.append("&");
			}
			
			_infoString.append("fr=" + o.getMetaData().getFramesPerSecond());
			_infoString.append("&");
			_infoString.append("af=" + DoubleToFixed(o.getAverageFramerate(), 2));
			_infoString.append("&");
		}
		
		_infoString.append("pf=" + encodeUrl(o.platform));
		_infoString.append("&");
		_infoString.append("ac=" + encodeUrl(GetEventListSendingFormat(o.getUserActions())));
		_infoString.append("&");
		_infoString.append("e=" + encodeUrl(GetEventListSendingFormat(o.getErrors())));
		_infoString.append("&");
		_infoString.append("os=" + encodeUrl(o.os));
		_infoString.append("&");
		_infoString.append("bs=" + encodeUrl(o.browser));
		_infoString.append("&");
		_infoString.append("t=" + encodeUrl(o.hostingPageTitle));
		_infoString.append("&");
		_infoString.append("u=" + encodeUrl(vi.VideoUrl));
		_infoString.append("&");
		_infoString.append("pu=" + encodeUrl(o.hostingPageUrl));
		// hostingPageUrl must be non-null here. "o" is sent only when the original URL differs,
		// and when it is absent "pu" is the last field with no trailing "&".
		if (!o.hostingPageUrl.equals(o.hostingPageOriginalUrl))
		{
			_infoString.append("&");
			_infoString.append("o=" + encodeUrl(o.hostingPageOriginalUrl));
		}
		TrackerLog.i("Info","profileCount=" + profileCount);
		if (profileCount > 0 && !isLocal()) 
		{
			TrackerLog.i("Info", "这是一次网络运行");
			// A present SD profile forces the send even when the text matches the previous data.
			if (!isEqual(_previousData, _infoString.toString()) || (o.getSdProfileID() != null && !o.getSdProfileID().equals(""))) {
				final String sendString = _infoString.toString();
				Thread threadSend = new Thread(new Runnable() {
					@Override
					public void run() {
						Send(sendString);
					}
				});
				threadSend.start();
				++o.serialNumber;
			}
		}
		return _infoString.toString();
	}
}
