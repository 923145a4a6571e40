/*
 * Keeps per-ad request and view counters in memory and persists them to a text file in the app's
 * files directory. The day of the last recorded ad is kept in default SharedPreferences. init must
 * run first: it binds the Context, reads the saved day, and loads the file only when a day was
 * saved. AdRecordEntry is the entry point. When the day changes, it saves the new day and drops
 * expired ads; recordAd then updates or adds the ad's counters and rewrites the whole file.
 * getDirectPamars builds a parameter string from the saved day and every stored ad.
 */
package com.nornezo.ad.vast.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import sta.util.StringUtils2;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.util.DateUtil;
import com.nornezo.ad.vast.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录统计广告的请求和展示数据
 * 按天进行统计
 * 插入数据库之前请在init(）方法中绑定Context
 */
public class VastDatabaseHelp {
	/**
	 * Shared by recording, loading and parameter building; only addAdInfo takes its lock.
	 */
	private List<OAdInfo> adInfoList = new ArrayList<OAdInfo>();
	/**
	 * Set once by init; AdRecordEntry does nothing until it is true.
	 */
	private boolean initialized = false;
	static private VastDatabaseHelp instance=null;
	private SharedPreferences prefs;
	private final String CHECK_DATA_KEY = "check_data";
	/**
	 * currentDay of the last recorded ad, as a millisecond string; null until the first record
	 * when the preference is absent.
	 */
	private String checkData;
	private Context context;
	
	private String adInfoFileName = "adUrVast.data";
	public VastDatabaseHelp(){}
	
	/**
	 * Lazily creates the shared instance; the constructor is public, so other instances can still
	 * be made.
	 */
	public static VastDatabaseHelp getInstance() {
		if (instance == null) {
			synchronized (VastDatabaseHelp.class) {
				if (instance == null) {
					instance = new VastDatabaseHelp();				
				}
			}
		}
		return instance;
	}
	
	/**
	 * Runs once; later calls with another Context are ignored. The ad file is read only when a
	 * check date was saved, so a file without that preference is not loaded.
	 */
	public void init(Context context){
		if(!initialized){
			this.context=context;
			getPrefs(context);
			initialized=true;
			checkData =prefs.getString(CHECK_DATA_KEY,null);
			if (checkData!=null) {
				loadAdInfoFromFile();
			}
		}
	}
	

	
	private void addAdInfo(OAdInfo adInfo){
		synchronized (adInfoList) {
			adInfoList.add(adInfo);
			Log.d("dbtest", "成功添加ad id="+adInfo.getAdId());
		}
	}

	private SharedPreferences getPrefs(Context context) {
		if (null == prefs ) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}
	
	/**
	 * Blank dates are ignored and checkData keeps its value; commit writes the preference
	 * synchronously.
	 */
	private void saveCheckData(String date){
		if(!StringUtils2.isBlank(date)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CHECK_DATA_KEY, date);
			editor.commit();
			checkData = date;
		}
	}
	
	/**
	 * Ads are collected first and removed afterwards, so the list is not changed while it is
	 * iterated. An expiry equal to the current value also counts as expired: current 1000 and
	 * expiry 1000 removes the ad; a null expiry is kept.
	 */
	private void removeExpiredAds(String date){
		long currentdate = Long.parseLong(date);
		List<OAdInfo> delList = new ArrayList<OAdInfo>();
		for(OAdInfo item:adInfoList){
			if(item.getExpireDate()==null){
				//无过期日期，不删除
			}else{
				long expiredate = Long.parseLong(item.getExpireDate());
				if(currentdate>=expiredate){
					delList.add(item);
				}
			}
		}
		int size = delList.size();
		for(int i=0;i<size;i++){
			adInfoList.remove(delList.get(i));
		}
	}
	
	/**
	 * Matches by ad id, ignoring case. The period ends at start + peridCount days in milliseconds:
	 * start 0 and peridCount 3 give 259200000. A currentDay at or past that resets the period;
	 * only the totals grow then, so the new period's counters stay 0. peridCount is updated after
	 * this check, so a changed frequency counts from the next call.
	 */
	private void recordAd(AdModel model){
		long checkDate = Long.parseLong(model.adotherInfo.currentDay);
		Iterator<OAdInfo> iterator = adInfoList.iterator();
		boolean found = false;
		while(iterator.hasNext()){
			OAdInfo item = iterator.next();
			if(item.getAdId().equalsIgnoreCase(model.id)){
				found=true;
				long duedate =Long.parseLong(item.getPeriodStartDate())+item.getPeridCount()*24L*3600*1000;
				if(checkDate>=duedate){
					item.resetPeriod(model.adotherInfo.currentDay);
					item.incTotalReqCount();
					item.incTotalViewCount();
				}else{
					item.incReqCount();
					item.incViewCount();
				}
				
				item.setPeridCount(model.adotherInfo.frequentDay);
				writeAllAdToFile();
				break;
			}
		}
		// A new ad starts with period and total counters of 1, stamped with today as its period
		// start.
		if(!found){
			Log.d("dbtest", "found is false insert db and list");
			OAdInfo item = new OAdInfo();
			item.initAllValue();
			item.incReqCount();
			item.incViewCount();
			item.setAdId(model.id);
			item.setExpireDate(model.adotherInfo.endDate);
			item.setPeridCount(model.adotherInfo.frequentDay);
			item.setPeriodStartDate(model.adotherInfo.currentDay);
			addAdInfo(item);
			writeAllAdToFile();
		}
	}
	
	/**
	 * Needs currentDay and endDate. On the first call the day is stored, so checkData equals
	 * currentDay and no cleanup runs. Later days are compared through DateUtil.formatDate, so two
	 * times within the same day do not trigger expiry cleanup.
	 */
	public void AdRecordEntry(AdModel model){
		if(model==null||model.adotherInfo==null||model.adotherInfo.currentDay==null||model.adotherInfo.endDate==null){
			Log.d("dbtest", "AdRecordEntry value is null");
			return;
		}
		if (!initialized) {
			Log.d("dbtest", "db isinit==false ");
			return;
		}
		if (checkData==null) {
			saveCheckData(model.adotherInfo.currentDay);
		}
		if(checkData!=null&&!DateUtil.formatDate(Long.parseLong(model.adotherInfo.currentDay)).equalsIgnoreCase(DateUtil.formatDate(Long.parseLong(checkData)))){
			Log.d("dbtest", "AdRecordEntry 日期不一致");
			saveCheckData(model.adotherInfo.currentDay);
			//日期不一致了，需要对过期日期清理
			removeExpiredAds(model.adotherInfo.currentDay);
		}
		recordAd(model);
	}
	
	/**
	 * Returns null when no day is saved or no ad is stored. The result is the saved day formatted
	 * with dashes removed, then "@", then each ad's getPamams joined by "_". Ads with a null id
	 * are skipped, and index counts only appended ads, so no leading "_" appears.
	 */
	public String getDirectPamars(Context context){
		String result = null;
		if(!initialized){
			init(context);
		}
		if(!StringUtils2.isBlank(checkData)&&adInfoList.size()!=0){
			int index=0;
			StringBuilder build = new StringBuilder(DateUtil.formatDate(Long.parseLong(checkData)).replaceAll("-", ""));
			build.append("@");
			Iterator<OAdInfo> iterator = adInfoList.iterator();
			while(iterator.hasNext()){
				OAdInfo item = iterator.next();
				if(item.getAdId()!=null){
					if(index==0){
						build.append(item.getPamams());
					}else{
						build.append("_").append(item.getPamams());
					}
					index++;
				}
			}
			Log.d("dbtest", "getDirectPamarse "+build.toString());
			result = build.toString();
		}
		return result;
	}

	
	/**
	 * Overwrites the file (append false) with every record joined by "_". An IOException is only
	 * printed, and the in-memory list is unaffected.
	 */
	private void writeAllAdToFile(){
		StringBuilder build = new StringBuilder("");
		int index=0;
		Iterator<OAdInfo> iterator = adInfoList.iterator();
		while(iterator.hasNext()){
			OAdInfo item = iterator.next();
			if(item.getAdId()!=null){
				if(index==0){
					build.append(item.getAllContent());
				}else{
					build.append("_").append(item.getAllContent());
				}
				index++;
			}
		}
		Log.d("dbtest", "writeAllAd2File build.toString()="+build.toString());
		
		File f=FileUtils.getFilesDirectory(context);
		File file = new File(f.getPath(),adInfoFileName);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			FileUtils.writeFile(file.getAbsolutePath(), build.toString(), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Splits records on "_" and fields on ":", so ad ids must contain neither character. Records
	 * without exactly 8 fields are skipped.
	 */
	private void loadAdInfoFromFile(){
		File f = FileUtils.getFilesDirectory(context);
		String fpath=null;
		if(f!=null){
			fpath = f.getPath();
		}
		StringBuilder build = FileUtils.readFileLines(new File(fpath,adInfoFileName).getPath());

		if(build!=null){
			Log.d("dbtest", "getAllAdInfoFromFile build.toString()="+build.toString());
			String[] alledafs = build.toString().split("_");
			int size = alledafs.length;
			List<String> al = new ArrayList<String>();
			for(int i=0;i<size;i++){
				if(alledafs[i]!=null){
					String onestr = new String();
					onestr = alledafs[i];
					al.add(onestr);
				}
			}
			if (al!=null&&al.size()>0) {
				Iterator<String> iterator = al.iterator();
				while(iterator.hasNext()){
					String item = iterator.next();
					String[] temp = item.split(":");
					int length = temp.length;
					Log.d("dbtest", "getAllAdInfoFromFile length="+length);
					Log.d("dbtest", "adinfo="+item);
					// Field order matches OAdInfo.getAllContent: id, period requests, period
					// views, period start, total requests, total views, expiry, period days.
					if(length==8){
						OAdInfo adinfo = new OAdInfo();
						adinfo.setAdId(temp[0]);
						adinfo.setPeriodReqCount(Integer.parseInt(temp[1]));
						adinfo.setPeriodViewCount(Integer.parseInt(temp[2]));
						adinfo.setPeriodStartDate(temp[3]);
						adinfo.setTotalReqCount(Integer.parseInt(temp[4]));
						adinfo.setTotalViewCount(Integer.parseInt(temp[5]));
						adinfo.setExpireDate(temp[6]);
						adinfo.setPeridCount(Integer.parseInt(temp[7]));
						
						addAdInfo(adinfo);
					}
				}
			}
			
		}
	}
}
