/*
 * Serializable model of a VAST response: a list of ads, each with creatives, plus a playback
 * cursor made of playingAdIndex and each ad's playingCreativeIndex. calculateDuration sums
 * creative durations of non-backup ads and derives progress checkpoints. findNextCreative advances
 * the cursor past backup ads, and resetVastMod rewinds it. The model can be saved and read back
 * through SerializeUtil under a key, and checkAdextensiondata shares extension data between the
 * first two ads.
 */
package com.nornezo.ad.vast.model;

import android.content.Context;
import android.util.Log;

import com.nornezo.ad.vast.util.SerializeUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class VASTModel implements Serializable {
	public String              version    =  "3.0";
	public int duration = 0 ; 
	/**
	 * -1 means nothing has played; the first findNextCreative call moves it to 0.
	 */
	public int playingAdIndex ;
	public int adSize ;
	public List<AdModel>  adList;
	public boolean Slider ;
	public int quarterTime ; // 四分之三时间
	public int halfTime ;  // 二分之一时间
	public int thirdQuarterTime ; // 四分之一时间
	/**
	 * The three send flags start false; nothing in this class sets them.
	 */
	public boolean quarterSendStatic;
	public boolean halfSendStatic;
	public boolean thirdQuarterSendStatic;
	public int totalTime;
	
	public VASTModel() {
		this.duration = 0; 
		this.playingAdIndex = -1;
		this.adSize  = 0;
		this.Slider = false;
		this.quarterTime = -1;
		this.halfTime = -1;
		this.thirdQuarterTime = -1;
		quarterSendStatic = false;
		halfSendStatic = false;
		thirdQuarterSendStatic = false;
		totalTime = 0;
	}
	
	/**
	 * Both duration and adSize accumulate, so a second call doubles them. Checkpoints are set only
	 * when duration > 4: for 30, halfTime 15, quarterTime 30-7=23 and thirdQuarterTime 7.
	 * Otherwise they stay -1.
	 */
	public void  calculateDuration(){
		for(AdModel ad : adList){
			if ( ad.isBackup!=true ) {
				
				for(CreativeModel creative : ad.creatives){
			      this.duration += creative.duration ; 
			      adSize ++;
				}
			}
		}
		
		if(this.duration > 4){
		  this.halfTime = this.duration /2 ;
		  this.quarterTime = this.duration - this.duration/4 ;
		  this.thirdQuarterTime = this.duration/4;
		}
		
		totalTime =  this.duration;
		
		Log.d("VASTView", "total duration: " +  this.duration );
	}
	
	/**
	 * Only the first two ads are examined. A backup ad without extension data gets the other ad's
	 * object by reference, so both share one instance; the second ad is checked first.
	 */
	public void checkAdextensiondata(){
		Log.d("VASTView", "checkAdextensiondata this.adList.size(): " +  adList.size() );
		if ( adList.size()>=2) {
			AdModel ad = adList.get(0);
			AdModel ad1 = adList.get(1);
			
			if ( ad1.adotherInfo==null&&ad1.isBackup==true) {
				if (true) {
					Log.d("VASTView", "checkAdextensiondata 111: ");
				}
				ad1.adotherInfo = ad.adotherInfo;
			}else if(ad.adotherInfo==null&&ad.isBackup==true){
				if (true) {
					Log.d("VASTView", "checkAdextensiondata 222: ");
				}
				ad.adotherInfo = ad1.adotherInfo;
			}
			if (true) {
				Log.d("VASTView", "checkAdextensiondata ad.isBackup: "+ad.isBackup);
				Log.d("VASTView", "checkAdextensiondata ad.adTitle: "+ad.adTitle);
				Log.d("VASTView", "checkAdextensiondata ad.adotherInfo: "+ad.adotherInfo);
				Log.d("VASTView", "checkAdextensiondata ad1.isBackup: "+ad1.isBackup);
				Log.d("VASTView", "checkAdextensiondata ad1.adotherInfo: "+ad1.adotherInfo);
				Log.d("VASTView", "checkAdextensiondata ad1.adTitle: "+ad1.adTitle);
				
			}
		}
	}
	
	/**
	 * Moves to the next ad when nothing is playing, the current ad is a backup, or its creatives
	 * are used up; otherwise it advances within the current ad. Trace for [A with 2 creatives, B
	 * backup, C with 1]: A0, then A1, then index 1 is backup so it steps to C0, then index 3
	 * returns null. An ad with no creative left recurses, which moves to the next ad.
	 */
	public CreativeModel findNextCreative(){
		AdModel current = (playingAdIndex >= 0 && playingAdIndex < adList.size()) ? adList.get(playingAdIndex) : null;
		if (current == null || current.isBackup == true || current.playingCreativeIndex + 1 >= current.creatives.size()) {
			this.playingAdIndex++;
		}
		Log.d("VASTView", "playingAdIndex:" +  this.playingAdIndex);
		if ( adList.size() <= playingAdIndex) {
			Log.d("VASTView", "ad size/index " + String.valueOf(adList.size())+ "/" + this.playingAdIndex );
			return null;
		}
		AdModel ad = adList.get(playingAdIndex);
		Log.d("VASTView", " findNextCreative ad.isBackup:" +  ad.isBackup );
		Log.d("VASTView", " findNextCreativead.adTitle:" +  ad.adTitle );
		if (ad.isBackup==true) {
			playingAdIndex++;
			if ( adList.size() <= playingAdIndex) {
				return null;
			}
			ad = adList.get(playingAdIndex);
			Log.d("VASTView", " 1111findNextCreativead.adTitle:" +  ad.adTitle );
		}
		ad.playingCreativeIndex++;
		if ( ad.creatives.size() <=  ad.playingCreativeIndex) {
			Log.d("VASTView", "creative size/index " + String.valueOf(ad.creatives.size())+ "/" +  ad.playingCreativeIndex  );
			return findNextCreative();
		} else {
			Log.d("VASTView", "creative found ad/creative " + String.valueOf(playingAdIndex) + "/" +  ad.playingCreativeIndex  );
			return ad.creatives.get( ad.playingCreativeIndex );
		}
	}
	
	
	
	/**
	 * Jumps to adIndex, but that ad's creative index continues from its current value rather than
	 * restarting. If it has no creative left, the no-argument version moves on from there.
	 */
	public CreativeModel findNextCreative(int adIndex){
		playingAdIndex = adIndex;
		Log.d("VASTView", "playingAdIndex:" +  playingAdIndex);
		if ( adList.size() <= playingAdIndex) {
			Log.d("VASTView", "ad size/index " + String.valueOf(adList.size())+ "/" +  playingAdIndex );
			return null;
		}
		AdModel ad = adList.get(playingAdIndex);
		Log.d("VASTView", " findNextCreative ad.isBackup:" +  ad.isBackup );
		Log.d("VASTView", " findNextCreativead.adTitle:" +  ad.adTitle );
		if (ad.isBackup==true) {
			playingAdIndex++;
			if ( adList.size() <= playingAdIndex) {
				return null;
			}
			ad = adList.get(playingAdIndex);
			Log.d("VASTView", " 1111findNextCreativead.adTitle:" +  ad.adTitle );
		}
		ad.playingCreativeIndex++;
		if ( ad.creatives.size() <=  ad.playingCreativeIndex) {
			Log.d("VASTView", "creative size/index " + String.valueOf(ad.creatives.size())+ "/" +  ad.playingCreativeIndex  );
			return findNextCreative();
		} else {
			Log.d("VASTView", "creative found ad/creative " + String.valueOf( playingAdIndex) + "/" +  ad.playingCreativeIndex  );
			return ad.creatives.get( ad.playingCreativeIndex );
		}
	}
	
	/**
	 * Checks only upper bounds, so the cursor should already be placed by findNextCreative.
	 */
	public CreativeModel getPlayingCreative(){
		if ( adList.size() <= playingAdIndex) {
			return null;
		}
		AdModel ad = adList.get(playingAdIndex);
		if ( ad.creatives.size() <=  ad.playingCreativeIndex) {
			return null;
		}
		return ad.creatives.get( ad.playingCreativeIndex );
	}


    public AdModel getPlayingAd(){
        if (adList.size() <= playingAdIndex) {
            return null;
        }
        return adList.get(playingAdIndex);
    }

	/**
	 * An index past the end returns null.
	 */
	public AdModel getAdByIndex(int index){
		if (adList.size() <= index) {
			return null;
		}
		return adList.get(index);
	}
	
	
	/**
	 * Returns the first ad's first creative without moving the cursor. If the first ad has no
	 * creatives, it falls back to findNextCreative, which does move it.
	 */
	public CreativeModel getFirstCreative( ){
		if ( adList.size() <= 0) {
			return null;
		}
		AdModel ad = adList.get(0);
		if ( ad.creatives.size() <=  0) {
			Log.d("VASTView", "creative size/index " + String.valueOf(ad.creatives.size())+ "/" +  ad.playingCreativeIndex  );
			return findNextCreative();
		} else {
			Log.d("VASTView", "creative found ad/creative " + String.valueOf( playingAdIndex) + "/" +  ad.playingCreativeIndex  );
			return ad.creatives.get(0);
		}
		
	}
	
	/**
	 * A null key saves nothing.
	 */
	public void   saveVastMoled2File(Context context,String mp){
		if (mp!=null) {
			SerializeUtil.saveObject(context, mp, this);
		}
	}
	
	/**
	 * Read failures are logged and give null, as a null key does.
	 */
	public static VASTModel readVastDataFromFile(Context context,String mp){
		VASTModel ad=null;
		if (mp==null) {
			return ad;
		}
		try {
			ad = (VASTModel) SerializeUtil.readObject(context, mp);
		} catch (Exception e) {
			e.printStackTrace();
			if (true) {
				Log.d("VASTView", "readVastDataFromFile error");
			}
		}
		
		if (ad!=null) {
			if (true) {
				Log.d("VASTView", "readVastDataFromFile ad isnot null");
			}
			
		}else{
			if (true) {
				Log.d("VASTView", "readVastDataFromFile ad isnull");
			}
		}
		return ad;
	}
	
	/**
	 * Rewinds the ad cursor and the creative cursors of non-backup ads; backup ads keep their
	 * creative index.
	 */
	public void resetVastMod(){
		Iterator<AdModel> iterator = adList.iterator();
		playingAdIndex = -1;
		while(iterator.hasNext()){
			AdModel ad = iterator.next();
			if ( ad.isBackup!=true) {
				ad.playingCreativeIndex = -1;
			}
		}
	}
	
	
	/**
	 * The first non-null ad decides the answer; later ads are not inspected. An empty or null list
	 * gives false.
	 */
	public boolean hasVideo(){
		if (adList!=null) {
			Iterator<AdModel> iterator = adList.iterator();
			while(iterator.hasNext()){
				AdModel ad = iterator.next();
				if (ad==null) {
					continue;
				}
				return ad.hasVideo();
			}
			return false;
		}
		return false;
	}
	
}
