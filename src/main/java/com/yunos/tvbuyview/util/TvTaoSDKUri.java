/*
 * Turns a URI string into a screen or dialog in the TV shopping UI. The
 * three-argument-plus-overloads parse reads the scheme. For "zalririaSDK" it picks a handler by
 * host, and each handler reads its query parameters. Each handler then either calls a
 * FragmentAction method to show an in-place view, or starts an Activity from the FragmentAction's
 * context. For "zalriria" the whole URI is handed to the system as an intent. Every path reports
 * success as a boolean, and a rejected or failing URI gives false rather than throwing, except for
 * exceptions raised by the FragmentAction show calls themselves.
 */
package com.yunos.tvbuyview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvgame.activity.TvTaoGameActivity;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.model.BannerInfoBean;

/**
 * 根据 SDK 的接口协议进行解析与处理
 *
 */

//zalririaSDK://topics?id=3583
//zalririaSDK://game?id=3214
//zalririaSDK://game?id=3214&preDrawToken=xxx
//zalririaSDK://floatGame?id=2271&preDrawToken=xxx
//zalririaSDK://goodsDetail?id=xsadsawawdasdwe
//zalririaSDK://floatGoodsDetail?type=item&id=xsadsawawdasdwe
//zalririaSDK://floatGoodsDetail?type=ztc&eurl=xsadsawawdasdwe&picUrl=xsadsawawdasdwe
//zalririaSDK://goodsSku?type=1
//zalririaSDK://authTaoBao?itemId=xxx&skuId=xxx&type=xxx
//zalririaSDK://redirect
//zalririaSDK://topics_2?id=3068
public class TvTaoSDKUri {
	
	/**
	 * URIs with this scheme are not parsed further; parse forwards them whole to the system as an
	 * intent.
	 */
	public static final String TVTAOAPK_SCHEME = "zalriria";
	
    public static final String TVTAOSDK_SCHEME = "zalririaSDK";
	
	public static final String TVTAOSDK_BIZ_REDIRECT = "redirect";
	
    public static final String TVTAOSDK_BIZ_TOPICS = "topics";  //专场
	
	public static final String TVTAOSDK_BIZ_GAME = "game";  // 游戏
    	
    public static final String TVTAOSDK_BIZ_HALFGAME = "floatGame";  // 半层游戏
    
    public static final String TVTAOSDK_BIZ_GOODSDETAIL = "goodsDetail";  // 商品详情
    
    public static final String TVTAOSDK_BIZ_HALFGOODSDETAIL = "floatGoodsDetail";  // 半屏商品详情(type：item、ztc)
    
    public static final String TVTAOSDK_BIZ_GOODS_SKU = "goodsSku";  // sku
    
    public static final String TVTAOSDK_BIZ_AUTH_TAO_BAO = "authTaoBao";  // 淘宝授权页

    /**
     * Matched with case-sensitive equals in parse, unlike most hosts; it is tested before
     * "topics", so "topics_2" never falls into the 1.0 branch.
     */
    public static final String TVTAOSDK_BIZ_TOPICS_TWO = "topics_2";  //专场2.0

    /**
     * Also matched case-sensitively, so "TOPICS_VIDEO" is reported as an unknown host.
     */
    public static final String TVTAOSDK_BIZ_VIDEO_TOPICS = "topics_video";  //视频活动

    public static final String TVTAOSDK_BIZ_COMVENUE = "componentVenue";  //组件

    public static final String TVTAOSDK_BIZ_BENEFIT = "benefit";  //权益
    
	public static final String TAG = "TvTaoSDKUri";
	
	/**
	 * Convenience entry with no activity code and no banner, which means no "goodItemN" extras
	 * reach the 2.0 venue.
	 */
	public static boolean parse(ZalriRiaImp zalriRiaImp, String uriStr){
		// A null zalriRiaImp returns false instead of being dispatched.
		if(null != zalriRiaImp){
			return parse((FragmentAction) zalriRiaImp, uriStr);
		}
		return false;
	}
	
	public static boolean parse(FragmentAction fragmentAction, String uriStr) {
		return parse(fragmentAction, uriStr, null, null);
	}
	
	/**
	 * activityCode is passed through as an extra to the game and venue activities and may be null;
	 * bannerInfo is used only by the "topics_2" host. Returns true only when a view was shown or
	 * an Activity was started without an exception.
	 */
	public static boolean parse(FragmentAction fragmentAction, String uriStr, String activityCode, BannerInfoBean bannerInfo) {
	    TvBuyLog.i(TAG, "uriStr : " + uriStr + "    activityCode : " + activityCode);
		String scheme = null;
		String host = null;
		Uri originatingUri = null;
		// Any exception from parsing is logged and yields false before the scheme is examined.
		try{
			originatingUri = Uri.parse(uriStr);
		} catch(Exception e) {
		    Log.e(TAG, "zalririaSDK uri is error , the uri is : " + e.toString());
			return false;
		}
		
		scheme = originatingUri.getScheme();
		if(TVTAOSDK_SCHEME.equalsIgnoreCase(scheme)) {
			host = originatingUri.getHost();
			if(TVTAOSDK_BIZ_VIDEO_TOPICS.equals(host)){   // 视频专场parseVideoTopics
				return parseVideoTopics(fragmentAction, originatingUri, activityCode);
			}else if(TVTAOSDK_BIZ_TOPICS_TWO.equals(host)){   // 专场2.0
				return parseTopicsTwo(fragmentAction, originatingUri, activityCode, bannerInfo);
			}else if(TVTAOSDK_BIZ_TOPICS.equalsIgnoreCase(host)){   // 专场1.0
				return parseTopics(fragmentAction, originatingUri, activityCode);
			}else if(TVTAOSDK_BIZ_GAME.equalsIgnoreCase(host)){   // 游戏
				return parseGame(fragmentAction, originatingUri, activityCode, false);
			}else if(TVTAOSDK_BIZ_HALFGAME.equalsIgnoreCase(host)){   // 半层游戏
				return parseGame(fragmentAction, originatingUri, activityCode, true);
			}else if(TVTAOSDK_BIZ_GOODSDETAIL.equalsIgnoreCase(host)){  // 直接跳转全屏商品详情
				return gotoTvGoodsDetail(fragmentAction.getContext(), originatingUri);
			}else if(TVTAOSDK_BIZ_HALFGOODSDETAIL.equalsIgnoreCase(host)){  // 半屏商品详情
				return parseFloatGoodsDetail(fragmentAction, originatingUri);
			}else if(TVTAOSDK_BIZ_GOODS_SKU.equalsIgnoreCase(host)){  // sku
				return parseGoodsSku(fragmentAction, originatingUri);
			}else if(TVTAOSDK_BIZ_AUTH_TAO_BAO.equalsIgnoreCase(host)){  // 淘宝授权页
				return parseAuthTaoBao(fragmentAction, originatingUri);
			}else if(TVTAOSDK_BIZ_REDIRECT.equalsIgnoreCase(host)){  // 重定向弹框
				return parseRedirect(fragmentAction);
			}else if(TVTAOSDK_BIZ_BENEFIT.equalsIgnoreCase(host)){  // 权益
				return parseBenefit(fragmentAction, originatingUri);
			}else if(TVTAOSDK_BIZ_COMVENUE.equalsIgnoreCase(host)){  // 组件
				return parseComponentVenue(fragmentAction, originatingUri);
			}else{
				Log.e(TAG, "zalririaSDK uri is unknow , the uri is : " + uriStr);
				return false;
			}
		} else if(TVTAOAPK_SCHEME.equalsIgnoreCase(scheme)){
			try{
				Context context = fragmentAction.getContext();
				// The intent carries only the data URI, so the system chooses the target from it;
				// if nothing resolves, startActivity throws and the catch returns false.
				Intent intent = new Intent();
				intent.setData(Uri.parse(uriStr));
				// Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
				// or the platform refuses the start; the same check recurs in every launcher
				// below.
				if(!(context instanceof Activity)){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			} catch(Exception e) {
				return false;
			}
		}
		// Reached for any other scheme, including a null scheme from a relative string such as
		// "game?id=1".
		return false;
	}

	/**
	 * Opens the authorization page with isDirect fixed at 1 and a null fourth argument; itemId and
	 * skuId are passed as read and may be null when absent.
	 */
	private static boolean parseAuthTaoBao(FragmentAction fragmentAction, Uri originatingUri) {
        String itemId = originatingUri.getQueryParameter("itemId");
        int isDirect = 1;
        String skuId = originatingUri.getQueryParameter("skuId");
        // The type parameter must be present and a decimal integer; otherwise false is returned.
        int type;
        try {
            type = Integer.parseInt(originatingUri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            return false;
        }
        fragmentAction.showAuthTaoBaoPage(itemId, isDirect, skuId, null, type);
        return true;
    }
	
	/**
	 * Type is compared ignoring case and decides which field must be present. For example,
	 * "type=ztc&eurl=e&picUrl=p" sets eurl and picUrl, and "type=item&id=42" sets the tid to 42.
	 * "type=ztc&id=42" without eurl returns false. picUrl is optional and may be set to null.
	 */
	private static boolean parseFloatGoodsDetail(FragmentAction fragmentAction, Uri originatingUri) {
        String type = originatingUri.getQueryParameter("type");
        String id = originatingUri.getQueryParameter("id");
        String eurl = originatingUri.getQueryParameter("eurl");
        String picUrl = originatingUri.getQueryParameter("picUrl");
        GoodItem goodItem = new GoodItem();
        goodItem.setType(type);
        if("ztc".equalsIgnoreCase(type) && !TextUtils.isEmpty(eurl)) {
            goodItem.setEurl(eurl);
            goodItem.setPicUrl(picUrl);
            fragmentAction.showGoodDetail(goodItem);
            return true;
        } else if("item".equalsIgnoreCase(type) && !TextUtils.isEmpty(id)) {
            goodItem.setTid(id);
            fragmentAction.showGoodDetail(goodItem);
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Opens the full-screen detail activity by class name, so a build without that class throws at
	 * startActivity, and the catch turns this into false.
	 */
	private static boolean gotoTvGoodsDetail(Context context, Uri originatingUri) {
		String id = originatingUri.getQueryParameter("id");
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		try {
			Intent intent = new Intent();
			intent.setClassName(context, "com.zalriria.tvvenue.activity.FullDetailActivity");
			intent.putExtra("itemId", id);

			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		    TvBuyLog.i(TAG, "gotoTvGoodsDetail  error : " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * An empty or missing type returns false before parsing; "type=1" shows the SKU dialog with 1.
	 */
	private static boolean parseGoodsSku(FragmentAction fragmentAction, Uri originatingUri) {
	    String type = originatingUri.getQueryParameter("type");
	    // A type that is not an integer returns false.
	    if(!StringUtil.isEmpty(type)) {
            try {
                fragmentAction.showSkuDialog(Integer.parseInt(type));
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
	    } else {
	        return false;
	    }
    }
	
	/**
	 * Takes no parameters from the URI and always reports success.
	 */
	private static boolean parseRedirect(FragmentAction fragmentAction){
		fragmentAction.showReDirectDialog();
		return true;
	}

    /**
     * The activity class is looked up by reflection; if it is absent, the ClassNotFoundException
     * is caught through Throwable and false is returned. An empty "layoutId" returns false before
     * anything is started.
     */
    private static boolean parseBenefit(FragmentAction fragmentAction, Uri originatingUri) {
		try {
			Intent intent = new Intent(fragmentAction.getContext(), Class.forName("com.zalriria.tvvenue.activity.TvTaoBenefitActivity"));
			String layoutId = originatingUri.getQueryParameter("layoutId");
			if(TextUtils.isEmpty(layoutId)){
				return false;
			}
			intent.putExtra("layoutId",layoutId);
			if(!(fragmentAction.getContext() instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			fragmentAction.getContext().startActivity(intent);
            // The enter animation is applied only when launching from an Activity, because
            // overridePendingTransition is an Activity method.
            if (fragmentAction.getContext() instanceof Activity) {
                ((Activity)fragmentAction.getContext()).overridePendingTransition(R.anim.tvtao_dialog_enter_anim, 0);
            }
			return true;
		}catch (Throwable e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the "pageId" query parameter and forwards it under the same extra key. A missing class
	 * or an empty pageId gives false, as in parseBenefit.
	 */
	private static boolean parseComponentVenue(FragmentAction fragmentAction, Uri originatingUri) {
		try {
			Intent intent = new Intent(fragmentAction.getContext(), Class.forName("com.zalriria.tvcomponent.activity.ComponentActivity"));
			String layoutId = originatingUri.getQueryParameter("pageId");
			if(TextUtils.isEmpty(layoutId)){
				return false;
			}
			intent.putExtra("pageId",layoutId);
			if(!(fragmentAction.getContext() instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			fragmentAction.getContext().startActivity(intent);
			return true;
		}catch (Throwable e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Both modes need a non-empty id. The float mode shows the game inside the current UI and
	 * passes preDrawToken. The full-screen mode launches TvTaoGameActivity with activityCode
	 * instead, so preDrawToken is dropped there.
	 */
	private static boolean parseGame(FragmentAction fragmentAction, Uri originatingUri, String activityCode, boolean isFloat) {
		String id = originatingUri.getQueryParameter("id");
		String preDrawToken = originatingUri.getQueryParameter("preDrawToken");
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		if(isFloat){
		    // Records a page event before showing the half-layer game. Neither this call nor
		    // showTvGame is inside a try block, so its exceptions reach the caller.
		    UTAnalyUtils.utUpdatePage(fragmentAction.getContext(), "biankanbianmai", "halfgame", null, null);
		    fragmentAction.showTvGame(id, preDrawToken);
		}else{
	        try {
	            showTvTaoGame(fragmentAction.getContext(), id, activityCode);
	        } catch (Exception e) {
	            TvBuyLog.i(TAG, "gotoTvGame  error : " + e.getMessage());
	            return false;
	        }
		}
		return true;
	}
	
	/**
	 * Public launcher that lets its own exceptions propagate; parseGame catches them and turns
	 * them into false.
	 */
	public static void showTvTaoGame(Context context, String gameId, String activityCode) {
		Intent intent = new Intent();
		intent.setClass(context, TvTaoGameActivity.class);
		intent.putExtra("gameId", gameId);
        intent.putExtra("activityCode", activityCode);
		if(!(context instanceof Activity)){
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);   
	}
	
	/**
	 * Builds the venue intent from the id, the activity code, the banner's goods and the optional
	 * programName, then starts it.
	 */
	private static boolean parseTopicsTwo(FragmentAction fragmentAction, Uri originatingUri, String activityCode, BannerInfoBean bannerInfo) {
        String id = originatingUri.getQueryParameter("id");
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(fragmentAction.getContext(), "com.zalriria.tvvenue.activity.KMVenueActivity");
            if (null != bannerInfo) {
                if (null != bannerInfo.getGoodItems()) { 
                    // Goods are added under one-based keys: a banner with three items yields
                    // "goodItem1", "goodItem2" and "goodItem3". A null banner or a null list adds
                    // none.
                    for (int i = 0; i < bannerInfo.getGoodItems().size(); i ++) {
                        GoodItem goodItem = bannerInfo.getGoodItems().get(i);
                        intent.putExtra("goodItem" + String.valueOf(i + 1), goodItem);
                    }
                }
            }
            intent.putExtra("venueId", id);
            intent.putExtra("activityCode", activityCode);
        	ZalriRiaBundle zalriRiaBundle = ZalriRiaImp.getDefault(fragmentAction.getContext());
            // programName is added only when the default bundle is a ZalriRiaImp with a non-empty
            // video name; otherwise the extra is absent.
            if (zalriRiaBundle instanceof ZalriRiaImp) {
            	String videoName = ((ZalriRiaImp)zalriRiaBundle).getVideoName();
            	if (!TextUtils.isEmpty(videoName)) {
            		intent.putExtra("programName", videoName);
            	}
            }
            if (!(fragmentAction.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragmentAction.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoTvTaoVenue  error : " + e.getMessage());
            return false;
        }
    }
	
	/**
	 * Same flow as parseTopicsTwo but with a different venue activity and without banner goods.
	 */
	private static boolean parseVideoTopics(FragmentAction fragmentAction, Uri originatingUri, String activityCode) {
        String id = originatingUri.getQueryParameter("id");
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(fragmentAction.getContext(), "com.zalriria.tvvideo.activity.TvTaoVideoVenueActivity");
            intent.putExtra("venueId", id);
            intent.putExtra("activityCode", activityCode);
        	ZalriRiaBundle zalriRiaBundle = ZalriRiaImp.getDefault(fragmentAction.getContext());
            if (zalriRiaBundle instanceof ZalriRiaImp) {
            	String videoName = ((ZalriRiaImp)zalriRiaBundle).getVideoName();
            	if (!TextUtils.isEmpty(videoName)) {
            		intent.putExtra("programName", videoName);
            	}
            }
            if (!(fragmentAction.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragmentAction.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.i(TAG, "gotoTvTaoVenue  error : " + e.getMessage());
            return false;
        }
    }
	
	/**
	 * Validates the id, then delegates to showTvTaoVenue and turns any launch exception into
	 * false.
	 */
	private static boolean parseTopics(FragmentAction fragmentAction, Uri originatingUri, String activityCode) {
		String id = originatingUri.getQueryParameter("id");
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		try {
			showTvTaoVenue(fragmentAction.getContext(), id, activityCode);
			return true;
		} catch (Exception e) {
		    TvBuyLog.i(TAG, "gotoTvTaoVenue  error : " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Public launcher; like showTvTaoGame it does not catch, so direct callers must handle a
	 * failed startActivity. It adds programName under the same rule as the other venue launchers.
	 */
	public static void showTvTaoVenue(Context context, String venueId, String activityCode) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.zalriria.tvvenue.activity.TvTaoVenueActivity");
		intent.putExtra("venueId", venueId);
        intent.putExtra("activityCode", activityCode);
    	ZalriRiaBundle zalriRiaBundle = ZalriRiaImp.getDefault(context);
        if (zalriRiaBundle instanceof ZalriRiaImp) {
        	String videoName = ((ZalriRiaImp)zalriRiaBundle).getVideoName();
        	if (!TextUtils.isEmpty(videoName)) {
        		intent.putExtra("programName", videoName);
        	}
        }
		if(!(context instanceof Activity)){
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);   
	}
	
	/**
	 * True only when the scheme equals "zalriria" ignoring case. "zalririaSDK" and parse failures
	 * give false.
	 */
	public static boolean isJumpTvTaoApk(String uriStr){
		boolean isJumpTvTaoApk = false;
		try{
			Uri uri = Uri.parse(uriStr);
			String scheme = uri.getScheme();
			isJumpTvTaoApk = TVTAOAPK_SCHEME.equalsIgnoreCase(scheme);
		} catch(Exception e) {
			isJumpTvTaoApk = false;
		}
		return isJumpTvTaoApk;
	}
}
