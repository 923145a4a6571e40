/*
 * Connects OperationTaoBao calls to a FragmentAction host: requests go out through the AlibcMtop
 * singleton, replies are parsed by JsonResolver, and results go either to registered listeners or
 * to the fragment for display. Timeline requests replace the shared timeLines list. The
 * timer-activation methods later search that list by start time, then fetch and show the goods for
 * the matching point. Banner lookups run through BannerMergeTask or direct requests, and each hit
 * is cached by its uri in bannerInfoMap and activityCodeMap, so later click calls can report its
 * activity code plus joined goods and shop ids. clearData empties these lists and maps.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoSDkOptions;
import com.zalriria.common.util.UTAnalyUtils;
import com.ut.mini.UTPageHitHelper;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.model.BannerInfoModel;
import com.yunos.tvbuyview.model.TimeLine;
import com.yunos.tvbuyview.request.BannerInfoRequest;
import com.yunos.tvbuyview.request.BatchBannerRequest;
import com.yunos.tvbuyview.request.ChannelTimelineRequest;
import com.yunos.tvbuyview.request.DotItemRequest;
import com.yunos.tvbuyview.request.ProgramTimelineRequest;
import com.yunos.tvbuyview.task.BannerMergeTask;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;
import com.yunos.tvbuyview.widget.tvbuy.BannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OperationTaoBao on top of a FragmentAction. It keeps the last fetched timeline and
 * caches banner beans and activity codes keyed by business uri, so later clicks can be reported
 * with their goods and shop ids.
 */
class OperationTaoBaoImp implements OperationTaoBao {

	/**
	 * Log tag passed to every TvBuyLog and Log call in this class.
	 */
	private final String tag = "OperationTaoBaoImp";
	/**
	 * Host that receives every result and supplies the context and app key; set once in the
	 * constructor and used without null checks, so it must be non-null.
	 */
	private FragmentAction fragment;
	/**
	 * Created lazily by cacheBanner and keyed by the banner uri (business id); it stays null until
	 * the first banner is cached, which is why every reader checks for null first.
	 */
	private HashMap<String, BannerInfoBean> bannerInfoMap;
	/**
	 * Created lazily together with bannerInfoMap; when a key is present here, its value takes
	 * precedence over the fourth '#' segment of the key string.
	 */
	private HashMap<String, String> activityCodeMap; // tvtaobaouri:activitycode
	/**
	 * Views built by getBannerView; the list is created on the first valid call and emptied by
	 * clearData.
	 */
	private List<BannerView> bannerViews;

	public OperationTaoBaoImp(FragmentAction fragment) {
		this.fragment = fragment;
	}

	/**
	 * Receives start times as longs; requestListener gets the same times as ints, and when both
	 * are set both are notified.
	 */
	private RequestItemsTimelineListener itemsTimelineListener;
	private RequestItemsListener requestItemsListener;
	private RequestListener requestListener;

	/**
	 * Start time of the activation in flight, or -1 when none; both request callbacks reset it, so
	 * a repeat of the same time is ignored only until the reply arrives.
	 */
	private long lastActivateTime = -1;

	/**
	 * Replaced as a whole on each timeline reply and may become null if the resolver returns null,
	 * so every loop over it checks for null.
	 */
	private List<TimeLine> timeLines = new ArrayList<TimeLine>();

	@Override
	public void businessAnalysis(String key, String sessionId, String liveId,
			String liveName, String uriFragment) {

		// Example key "a#b#c#X" splits into four segments, so the show report carries activity
		// code "X"; with three or fewer segments a report with no arguments is sent instead.
		fragment.setVideoInfo(liveName, liveId, null);
		UTAnalyUtils.utUpdatePage(fragment.getContext(),
				"biankanbianmai", "zalriRiaBanner", liveId,
				uriFragment);
		String[] keys = key.split("#");
		if (keys.length > 3) {
			String activityCode = keys[3];
			TvBuyUT.utShowBanner(fragment.getContext(), activityCode, "", "");
		} else {
			TvBuyUT.utShowBanner();
		}
		TaoKeAnalysisUtil
				.taoKeLoginAnalysis(fragment.getContext());
		TaoKeAnalysisUtil
				.taoKeJHSAnalysis(fragment.getContext());

	}

	@Override
	public void businessClickAnalysis(String key, String sessionId,
			String liveId, String liveName, String uriFragment) {
		fragment.setVideoInfo(liveName, liveId, null);
		// An empty or null key skips both cache lookups and sends a bare click report.
		if (TextUtils.isEmpty(key)) {
			TvBuyUT.utClickBanner();
			return;
		}
		String activityCode = "";
		// The cached activity code wins; the key is split on '#' only when no cache entry exists,
		// taking segment index 3 when present.
		if (activityCodeMap != null && activityCodeMap.containsKey(key)) {
			activityCode = activityCodeMap.get(key);
		} else {
			String[] keys = key.split("#");

			if (keys.length > 3) {
				activityCode = keys[3];
			}
		}
		// Only a cached bean supplies goods and shop ids; without one, the click is reported with
		// empty id lists.
		BannerInfoBean infoBean = null;
		if (bannerInfoMap != null && bannerInfoMap.containsKey(key)) {
			infoBean = bannerInfoMap.get(key);
		}
		reportBannerClick(activityCode, infoBean);
	}

	@Override
	public void businessClickAnalysis(String key) {
		// Passes null for the video fields, so setVideoInfo is called with nulls.
		businessClickAnalysis(key, null, null, null, null);
	}

	@Override
	public void getItemsTimelineFormLive(final String q, final String liveName) {
		fragment.setVideoInfo(liveName, q, null);
		UTAnalyUtils.utUpdatePage(fragment.getContext(),
				"biankanbianmai", "zalririaLive",
				q, liveName);
		AlibcMtop mtop = AlibcMtop.getInstance();

		ChannelTimelineRequest channelTimelineRequest = new ChannelTimelineRequest(
				fragment.getAppKey(), q, liveName);
		TvBuyLog.v(tag, "getItemsTimelineFormLive.request = "
				+ channelTimelineRequest.toString());
		mtop.sendRequest(new NetworkClient.NetworkRequestListener() {

			@Override
			public void onSuccess(int code, final NetworkResponse response) {
				String jsonData = response.jsonData;
				TvBuyLog.i(tag, "getItemsTimelineFormLive  = " + jsonData);
				// Overwrites the shared list that findTimeLine later searches; a newer reply from
				// either timeline request replaces an older one.
				timeLines = JsonResolver.resolveTimeLine(jsonData);
				List<Integer> timelineList = new ArrayList<Integer>();
				List<Long> timelineListLong = new ArrayList<Long>();
				if (requestListener != null) {
					// Start times must be numeric strings, since Integer.parseInt throws on
					// anything else; the int list is built only when requestListener is set.
					for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
						timelineList.add(Integer.parseInt(timeLines.get(i)
								.getStartTime()));
					}
					requestListener.onRequestDone(timelineList);
				}
				if (itemsTimelineListener != null) {
					// The same start times are parsed again as longs only when
					// itemsTimelineListener is set.
					for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
						timelineListLong.add(Long.parseLong(timeLines.get(i)
								.getStartTime()));
					}
					itemsTimelineListener.onRequestDone(timelineListLong);
				}
			}

			@Override
			public void onError(int code, NetworkResponse response) {
				if (requestListener != null) {
					// The failure key is q and liveName joined with no separator, e.g. "12" and
					// "news" give "12news".
					requestListener.onFail(q + liveName, response.errorMsg);
				}
				if (itemsTimelineListener != null) {
					itemsTimelineListener.onFail(q + liveName, response.errorMsg);
				}
				TvBuyLog.e(tag, "getItemsTimelineFormLive error : errorCode :"
						+ response.errorCode + ", errorMsg :" + response.errorMsg);
			}
		}, channelTimelineRequest);
	}

	@Override
	public void getItemsTimeline(String q, String videoId, String tvBrandId,
			String needVisual, String type, String region, String album,
			final String videoName, int needNum, String order,
			List<String> dotTimes) {
		// Same request with an empty aliPlayTime.
		getItemsTimeline(q, videoId, tvBrandId, needVisual, type, region,
				album, videoName, needNum, order, dotTimes, "");
	}

	@Override
	public void getItemsTimeline(final String q, final String videoId,
			String tvBrandId, String needVisual, String type, String region,
			String album, final String videoName, int needNum, String order,
			List<String> dotTimes,String aliPlayTime) {
		// Unlike the live variant, setVideoInfo receives q, videoId and needVisual.
		fragment.setVideoInfo(q, videoId, needVisual);
		UTAnalyUtils.utUpdatePage(fragment.getContext(),
				"biankanbianmai", "zalriria",
				videoId, videoName);
		AlibcMtop mtop = AlibcMtop.getInstance();
		ProgramTimelineRequest request = new ProgramTimelineRequest(fragment.getAppKey(), q,
				videoId, tvBrandId, needVisual, type, region, album, videoName,
				needNum, order, dotTimes,aliPlayTime);
		TvBuyLog.v(tag, "getItemsTimeline.request = " + request.toString());
		mtop.sendRequest(new NetworkClient.NetworkRequestListener() {

			@Override
			public void onSuccess(int code, final NetworkResponse response) {
				String jsonData = response.jsonData;
				TvBuyLog.i(tag, "getItemsTimeline.response = " + jsonData);
				// Same parsing and listener fan-out as getItemsTimelineFormLive, fed by a
				// ProgramTimelineRequest.
				timeLines = JsonResolver.resolveTimeLine(jsonData);
				List<Integer> timelineList = new ArrayList<Integer>();
				List<Long> timelineListLong = new ArrayList<Long>();
				if (requestListener != null) {
					for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
						timelineList.add(Integer.parseInt(timeLines.get(i)
								.getStartTime()));
					}
					requestListener.onRequestDone(timelineList);
				}
				if (itemsTimelineListener != null) {
					for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
						timelineListLong.add(Long.parseLong(timeLines.get(i)
								.getStartTime()));
					}
					itemsTimelineListener.onRequestDone(timelineListLong);
				}
			}

			@Override
			public void onError(int code, final NetworkResponse response) {
				if (requestListener != null) {
					// Here the failure key is q alone.
					requestListener.onFail(q, response.errorMsg);
				}
				if (itemsTimelineListener != null) {
					itemsTimelineListener.onFail(q, response.errorMsg);
				}
				TvBuyLog.e(tag, "getItemsTimeline error : errorCode :"
						+ response.errorCode + ", errorMsg :" + response.errorMsg);
			}
		}, request);
	}

	@Override
	public void setOnRequestItemsTimelineListener(
			RequestItemsTimelineListener itemsTimelineListener) {
		this.itemsTimelineListener = itemsTimelineListener;
	}

	@Override
	public void setOnRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	@Override
	public void setRequestItemsListener(RequestItemsListener listener) {
		this.requestItemsListener = listener;
	}

	@Override
	public void timerActivate(long timeLine, final String tvBrandId,
			final String videoId) {
		// Empty strings fill the three extra fields that only timerActivateFromWasu supplies.
		activateTimeLine(timeLine, tvBrandId, videoId, "", "", "");
	}

	private void activateTimeLine(long timeLine, final String tvBrandId,
			final String videoId, String wasuDotTime, String setNum,
			String itemsNum) {
		// Runs before the early returns, so even an ignored activation keeps the fragment visible.
		fragment.setDisappear(false);
		// lastActivateTime is set before the lookup, so a time with no matching timeline entry is
		// not retried until a different time is activated.
		if (lastActivateTime == timeLine) {
			return;
		}
		lastActivateTime = timeLine;
		final TimeLine find = findTimeLine(timeLine);
		if (find == null) {
			return;
		}
		// The duration is applied only when positive; unparsable or reversed times leave the
		// previous dismiss duration unchanged.
		int duration = getDurationMillis(find);
		if (duration > 0) {
			fragment.setAutoDismissDuration(duration);
		}
		fragment.setDisappear(false);
		AlibcMtop mtop = AlibcMtop.getInstance();
		// A timeline point with empty getQ and getId values sends no request.
		if (find.getQ().equals("") && find.getId().equals("")) {
			return;
		}
		// The request uses the matched timeline's fields plus the extra fields, marked with the
		// timeline request type.
		DotItemRequest dotItemRequest = new DotItemRequest(fragment.getAppKey(), wasuDotTime, setNum, itemsNum, null,
				find.getQ(), find.getId(), "", 
				find.getActorName(), find.getCategories(), ContentsConst.REQUEST_TYPE_TIMELINE);
		TvBuyLog.v(tag, "timerActivate.request = " + dotItemRequest.toString());
		mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
			@Override
			public void onSuccess(int code, NetworkResponse response) {
				// Cleared first so the same time can be activated again once this reply has
				// arrived.
				lastActivateTime = -1;
				String jsonData = response.jsonData;
				TvBuyLog.v(tag, "timerActivate.response = " + jsonData);
				// The listener is called with the same success method on both the success and
				// error paths, before any parsing.
				if (requestItemsListener != null) {
					requestItemsListener.onGetItemsSuccess();
				}
				ADVBean items = JsonResolver.resolveADVData(jsonData);
				if (items != null && !items.isEmpty()) {
					// Exactly one default-search item of type "gameTiger" opens the game by its
					// gId instead of a goods list; any other shape shows the goods.
					if(items.getDefSearchPicItems()!=null && items.getDefSearchPicItems().size()==1){
						GoodItem item = items.getDefSearchPicItems().get(0);
						if ("gameTiger".equals(item
								.getType())) {
							TvBuyUT.utADVGameClick();
							fragment.showTvGame(item.getgId());
							TaoKeAnalysisUtil
									.taoKeLoginAnalysis(fragment.getContext());
							TaoKeAnalysisUtil
									.taoKeJHSAnalysis(fragment.getContext());
						} else {
							showAdvGoods(items);
						}
					}else{
						showAdvGoods(items);
					}
				}
			}

			@Override
			public void onError(int code, NetworkResponse response) {
				// Also cleared on failure so the same time can be retried.
				lastActivateTime = -1;
				if (requestItemsListener != null) {
					requestItemsListener.onGetItemsSuccess();
				}
				Log.e(tag, "获取商品列表失败 errorMsg = " + response.errorMsg
						+ "--errorCode =" + response.errorCode);

			}

		}, dotItemRequest);

	}

	/**
	 * Converts seconds to milliseconds, e.g. start "10" and end "25" give (25 - 10) * 1000 =
	 * 15000; any parse failure returns 0.
	 */
	private int getDurationMillis(TimeLine find) {
		if (find != null) {
			int st = 0, et = 0;
			try {
				st = Integer.parseInt(find.getStartTime());
				et = Integer.parseInt(find.getEndTime());
			} catch (Exception e) {
				return 0;
			}
			return (et - st) * 1000;
		}
		return 0;
	}

	private void showAdvGoods(ADVBean items) {
		TvTaoSDkOptions
				.setTvOptionChannel(TvTaoSDkOptions.TvOptionsChannel.TAOBAO);
		fragment.showGoodList(items);
	}

	@Override
	public void timerActivateFromWasu(int timeLine, String wasuDotTime,
			String setNum, String itemsNum, String tvBrandId,
			String videoId) {
		// The int time is widened to long for the shared activation path.
		activateTimeLine(timeLine, tvBrandId, videoId, wasuDotTime, setNum,
				itemsNum);
	}

	@Override
	public void timerActivate(int timeLine, String videoId, String tvBrandId,
			boolean isFullScreen) {
		// Orientation is set before delegating; the int time then passes through the int overload,
		// which casts it to long.
		fragment.setOrientation(isFullScreen);
		timerActivate(timeLine, videoId, tvBrandId);

	}

	@Override
	public void timerActivate(long timeLine, String videoId, String tvBrandId,
			boolean isFullScreen) {
		fragment.setOrientation(isFullScreen);
		timerActivate(timeLine, videoId, tvBrandId);
	}

	@Override
	public void timerActivate(int timeLine, String videoId, String tvBrandId) {
		// Widens to long and uses the three-argument long overload, which fills the extra fields
		// with empty strings.
		timerActivate((long)timeLine,videoId,tvBrandId);
	}

	/**
	 * Linear scan returning the first entry whose parsed start time equals timeLine; returns null
	 * for an empty list, a null list or no match.
	 */
	private TimeLine findTimeLine(long timeLine) {
		if (timeLines == null || timeLines.size() == 0) {
			return null;
		}
		for (int i = 0; i < timeLines.size(); i++) {
			long time = Long.parseLong(timeLines.get(i).getStartTime());
			if (time == timeLine) {
				return timeLines.get(i);
			}
		}
		return null;
	}

	@Override
	public void clearData() {
		// Lists and maps are emptied rather than nulled, so later lazy creation is skipped;
		// lastActivateTime is left as it is.
		if (this.timeLines != null) {
			this.timeLines.clear();
		}
		if (bannerInfoMap != null) {
			bannerInfoMap.clear();
		}
		if (activityCodeMap != null) {
			activityCodeMap.clear();
		}
		if (bannerViews != null) {
			bannerViews.clear();
		}
	}

	@Override
	public void showTvTaoGame(final Context context, final String routeId,
			final String content) {
		// Keeps the fragment visible before the game is launched.
		fragment.setDisappear(false);
		TvTaoSDKUri.showTvTaoGame(context, routeId, content);
	}

	@Override
	public void showTvTaoView(final Context context, final String business) {
		TvBuyLog.i(tag, "showTvTaoView  business : " + business);
		fragment.setDisappear(false);
		// A null context or empty business returns after the visibility change and before any
		// report.
		if (context == null || TextUtils.isEmpty(business)) {
			return;
		}

		String activityCode = "";
		// keys stays null when the activity code comes from the cache, which skips the fallback
		// request below for cached uris.
		String keys[] = null;
		if (activityCodeMap != null && activityCodeMap.containsKey(business)) {
			activityCode = activityCodeMap.get(business);
		} else {
			keys = business.split("#");

			if (keys.length > 3) {
				activityCode = keys[3];
			}
		}
		BannerInfoBean bannerInfoBean = null;
		if (bannerInfoMap != null && bannerInfoMap.containsKey(business)) {
			bannerInfoBean = bannerInfoMap.get(business);
		}
		// The click is reported before any attempt to open the uri, whether or not opening
		// succeeds.
		reportBannerClick(activityCode, bannerInfoBean);
		if (!TvTaoSDKUri.parse(fragment, business, activityCode, bannerInfoBean)) {
			// Fallback runs only when parse returns false and the key was split into at least
			// three segments; its first segment becomes the request type.
			if (keys != null && keys.length > 2) {
				String type = keys[0];
				AlibcMtop mtop = AlibcMtop.getInstance();
				BannerInfoRequest request = new BannerInfoRequest(null, null,
						type, activityCode);
				TvBuyLog.v(tag, "showTvTaoView getBusiness.request = "
						+ request.toString());
				// Final copy so the anonymous listener can capture the activity code.
				final String activityCodeTmp = activityCode;
				mtop.sendRequest(new NetworkClient.NetworkRequestListener() {

					@Override
					public void onSuccess(int code, final NetworkResponse response) {
						String jsonData = response.jsonData;
						TvBuyLog.e(tag, "showTvTaoView getBusiness response :"
								+ jsonData);
						BannerInfoBean bannerInfoBean = JsonResolver
								.resolveBannerInfo(jsonData);
						// A reply with no bean or an empty uri falls back to the '#' segment
						// dispatch, the same as a network error.
						if (bannerInfoBean == null || TextUtils.isEmpty(bannerInfoBean.getUri())) {
							dispatchBusinessAction(fragment.getContext(), business);
						} else {
							TvTaoSDKUri.parse(fragment, bannerInfoBean.getUri(),
									activityCodeTmp, bannerInfoBean);
						}
					}

					@Override
					public void onError(int code, final NetworkResponse response) {
						TvBuyLog.e(tag, "showTvTaoView getBusiness  error: errorMsg : " + response.errorMsg
								+ ", errorCode :" + response.errorCode);
						dispatchBusinessAction(fragment.getContext(), business);
					}
				}, request);
			}
		}

		// These run right away, before any fallback reply arrives.
		TaoKeAnalysisUtil
				.taoKeLoginAnalysis(context);

		TaoKeAnalysisUtil
				.taoKeJHSAnalysis(context);

	}

	private void dispatchBusinessAction(final Context context, final String business) {

		String routeId = "";
		String content = "";
		String type = "";
		// Segment 1 is the type, 2 the route id and 3 the content, e.g. "x#game#r1#c" opens the
		// game with route "r1" and content "c"; with fewer than three segments the type stays
		// empty and nothing happens.
		String[] keys = business.split("#");
		if (keys.length > 2) {
			type = keys[1];
			routeId = keys[2];
		}
		if (keys.length > 3) {
			content = keys[3];
		}
		// type is never null here because it defaults to "", so the string switch cannot be given
		// null.
		switch (type) {
		case "game":
			showTvTaoGame(context, routeId, content);
			break;
		case "float_game":
			fragment.showTvGame(routeId);
			break;
		default:
			break;

		}
	}

	/**
	 * 获取淘宝点播数据
	 * 
	 * @param videoId
	 *            视频id
	 * @param videoName
	 *            视频名字
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusiness(final String videoId, final String videoName,
			final BusinessListener listener) {
		// Passes a null scEvent.
		getBusiness(videoId, videoName, null, listener);
	}

	/**
	 * 获取淘宝点播数据
	 * 
	 * @param videoId
	 *            视频id
	 * @param videoName
	 *            视频名字
	 * @param scEvent
	 *            当前子剧集ID,有子剧集videoId,videoName没子剧集videoId，videoName
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusiness(final String videoId, final String videoName,
			final String scEvent, final BusinessListener listener) {
		// Passes a null type.
		getBusiness(null, videoId, videoName, scEvent, listener);
	}

	/**
	 * 获取淘宝点播数据
	 * 
	 * @param type
	 *            视频类型
	 * @param videoId
	 *            视频id
	 * @param videoName
	 *            视频名字
	 * @param scEvent
	 *            当前子剧集ID,有子剧集videoId,videoName没子剧集videoId，videoName
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusiness(final String type, final String videoId,
			final String videoName, final String scEvent,
			final BusinessListener listener) {
		// Without a listener no task is started.
		if (listener == null) {
			return;
		}
		// Sets a static field, so it affects analytics for every caller, not just this instance.
		UTAnalyUtils.Type = "zalriRiaBanner";
		fragment.setVideoInfo(videoId, videoName, null);
		// Tasks run on the shared thread pool, so several lookups can be in flight and can finish
		// in any order.
		new BannerMergeTask(fragment.getContext(), type, videoId, videoName, scEvent,
				new BannerMergeListener() {
					@Override
					public void onFailed(String activityCode, String message) {
						TvBuyLog.w(tag, "getBusiness onFailed, message : "
								+ message + "  outerProgramId : " + videoId);
						listener.onFail(message);
					}

					@Override
					public void onSuccess(String activityCode, String uri,
							BannerInfoBean infoBean) {
						TvBuyLog.w(tag, "getBusiness onSuccess, uri : " + uri
								+ "  outerProgramId : " + videoId + "  infoBean : "
								+ infoBean);
						// A bean without a uri counts as a failure even though the task succeeded.
						if (infoBean == null
								|| TextUtils.isEmpty(infoBean.getUri())) {
							listener.onFail("获取数据异常");
							return;
						}
						// The show is reported and the bean cached under its own uri before the
						// listener hears of it, so a click that arrives after onSuccess finds the
						// cache entry.
						reportBannerShow(activityCode, videoName, infoBean);
						String businessId = infoBean.getUri();
						cacheBanner(activityCode, infoBean, businessId);
						// The task's uri comes first and the bean's uri is passed as the business
						// id.
						listener.onSuccess(uri, businessId);
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The bean and the activity code are stored independently; a null value skips only its own
	 * map, and both share the same uri key.
	 */
	private void cacheBanner(String activityCode, BannerInfoBean infoBean,
			String uri) {
		if (bannerInfoMap == null) {
			bannerInfoMap = new HashMap<String, BannerInfoBean>();
		}
		if (infoBean != null) {
			bannerInfoMap.put(uri, infoBean);
		}
		if (activityCodeMap == null) {
			activityCodeMap = new HashMap<String, String>();
		}
		if (activityCode != null) {
			activityCodeMap.put(uri, activityCode);
		}
	}

	private void reportBannerShow(String activityCode, String videoName,
			BannerInfoBean infoBean) {
		// Builds comma lists of the non-null items' tids and shop ids; items with empty ids add
		// nothing, e.g. tids "11", "", "22" give "11,22".
		String goodIds = "";
		String shopIds = "";
		if (infoBean != null && infoBean.getGoodItems() != null) {
			for (int i = 0; i < infoBean.getGoodItems().size(); i++) {
				if (infoBean.getGoodItems().get(i) == null) {
					continue;
				}
				goodIds = joinWithComma(goodIds, infoBean.getGoodItems().get(i)
						.getTid());
				shopIds = joinWithComma(shopIds, infoBean.getGoodItems().get(i)
						.getShopId());
			}
		}
		// A page is set only when none is current, so an existing page name is kept.
		if (TextUtils.isEmpty(UTPageHitHelper.getInstance()
				.getCurrentPageName())) {
			UTAnalyUtils.utUpdatePage(fragment.getContext(),
					"biankanbianmai",
					"zalriRiaBanner", videoName, null);
		}
		TvBuyUT.utShowBanner(fragment.getContext(), activityCode, goodIds,
				shopIds);

	}

	/**
	 * Appends dest with a comma only when it is non-empty: ("", "11") gives "11", ("11", "22")
	 * gives "11,22", and ("11", "") stays "11".
	 */
	private String joinWithComma(String src, String dest) {
		if (!TextUtils.isEmpty(dest)) {
			if (TextUtils.isEmpty(src)) {
				src = dest;
			} else {
				src = src + "," + dest;
			}
		}
		return src;
	}

	/**
	 * Same id collection as reportBannerShow, but sends a click event, and a fallback page update
	 * passes no program name.
	 */
	private void reportBannerClick(String activityCode, BannerInfoBean infoBean) {
		String goodIds = "";
		String shopIds = "";
		if (infoBean != null && infoBean.getGoodItems() != null) {
			for (int i = 0; i < infoBean.getGoodItems().size(); i++) {
				if (infoBean.getGoodItems().get(i) == null) {
					continue;
				}
				goodIds = joinWithComma(goodIds, infoBean.getGoodItems().get(i)
						.getTid());
				shopIds = joinWithComma(shopIds, infoBean.getGoodItems().get(i)
						.getShopId());
			}
		}
		if (TextUtils.isEmpty(UTPageHitHelper.getInstance()
				.getCurrentPageName())) {
			UTAnalyUtils.utUpdatePage(fragment.getContext(),
					"biankanbianmai",
					"zalriRiaBanner", null, null);
		}
		TvBuyUT.utClickBanner(activityCode, goodIds, shopIds);
	}

	/**
	 * 根据场景码精确获取淘宝点播数据
	 * 
	 * @param activityCode
	 *            场景码
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusinessByActivityCode(String activityCode,
			final BusinessListener listener) {
		// Passes a null type.
		getBusinessByActivityCode(null, activityCode, listener);
	}

	/**
	 * 根据场景码精确获取淘宝点播数据
	 * 
	 * @param type
	 *            视频类型
	 * @param activityCode
	 *            场景码
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusinessByActivityCode(String type, String activityCode,
			final BusinessListener listener) {
		if (listener == null) {
			return;
		}
		// Unlike getBusiness, setVideoInfo is not called here.
		UTAnalyUtils.Type = "zalriRiaBanner";
		TvBuyLog.i(tag,
				"start getBusinessByActivityCode , activityCode : " + activityCode);
		new BannerMergeTask(fragment.getContext(), type, activityCode,
				new BannerMergeListener() {
					@Override
					public void onFailed(String activityCode, String message) {
						TvBuyLog.w(tag,
								"getBusinessByActivityCode onFailed, message : "
										+ message + "  activityCode : "
										+ activityCode);
						listener.onFail(message);
					}

					@Override
					public void onSuccess(String activityCode,
							String businessid, BannerInfoBean infoBean) {
						TvBuyLog.w(tag,
								"getBusinessByActivityCode  onSuccess, uri : "
										+ businessid + "  activityCode : "
										+ activityCode + "  infoBean : "
										+ infoBean);
						// Same empty-uri rule as getBusiness; the bean is then reported without a
						// program name and cached by its uri.
						if (infoBean == null
								|| TextUtils.isEmpty(infoBean.getUri())) {
							listener.onFail("获取数据异常");
							return;
						}
						reportBannerShow(activityCode, null, infoBean);
						String uri = infoBean.getUri();
						cacheBanner(activityCode, infoBean, uri);
						// Argument order is the task's business id first, then the bean's uri.
						listener.onSuccess(businessid, uri);
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 获取淘宝点播数据
	 * 
	 * @param type
	 *            视频类型
	 * @param videoId
	 *            视频id
	 * @param videoName
	 *            视频名字
	 * @param scEvent
	 *            当前子剧集ID,有子剧集videoId,videoName没子剧集videoId，videoName
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusinessForWhaley(final String type, final String videoId,
			final String videoName, final String scEvent,
			final BusinessListenerForWhaley listener) {
		// Same flow as getBusiness without the show report; on success it also passes the action
		// id and the goods picture urls.
		if (listener == null) {
			return;
		}
		UTAnalyUtils.Type = "zalriRiaBanner";
		fragment.setVideoInfo(videoId, videoName, null);
		new BannerMergeTask(fragment.getContext(), type, videoId, videoName, scEvent,
				new BannerMergeListener() {
					@Override
					public void onFailed(String activityCode, String message) {
						TvBuyLog.w(tag,
								"getBusinessForWhaley  onFailed, message : "
										+ message + "  outerProgramId : " + videoId);
						listener.onFail(message);
					}

					@Override
					public void onSuccess(String activityCode, String uri,
							BannerInfoBean infoBean) {
						TvBuyLog.w(tag, "getBusinessForWhaley  onSuccess, uri : "
								+ uri + "  outerProgramId : " + videoId
								+ "  infoBean : " + infoBean);
						if (infoBean == null
								|| TextUtils.isEmpty(infoBean.getUri())) {
							listener.onFail("获取数据异常");
							return;
						}
						// Cached under the bean's uri, as in getBusiness.
						String businessId = infoBean.getUri();
						cacheBanner(activityCode, infoBean, businessId);
						listener.onSuccess(uri, businessId,
								infoBean.getActionId(), getPicUrls(infoBean));
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 根据场景码精确获取淘宝点播数据
	 * 
	 * @param type
	 *            视频类型
	 * @param activityCode
	 *            场景码
	 * @param listener
	 *            监听
	 */
	@Override
	public void getBusinessByActivityCodeForWhaley(String type,
			String activityCode, final BusinessListenerForWhaley listener) {
		// Like getBusinessByActivityCode without the show report, adding the action id and the
		// picture urls.
		if (listener == null) {
			return;
		}
		UTAnalyUtils.Type = "zalriRiaBanner";
		new BannerMergeTask(fragment.getContext(), type, activityCode,
				new BannerMergeListener() {
					@Override
					public void onFailed(String activityCode, String message) {
						TvBuyLog.w(tag,
								"getBusinessByActivityCodeForWhaley  onFailed, message : "
										+ message);
						listener.onFail(message);
					}

					@Override
					public void onSuccess(String activityCode,
							String businessid, BannerInfoBean infoBean) {
						TvBuyLog.w(tag,
								"getBusinessByActivityCodeForWhaley  onSuccess, uri : "
										+ businessid + ", infoBean : " + infoBean);
						if (infoBean == null
								|| TextUtils.isEmpty(infoBean.getUri())) {
							listener.onFail("获取数据异常");
							return;
						}
						String uri = infoBean.getUri();
						cacheBanner(activityCode, infoBean, uri);
						listener.onSuccess(businessid, uri,
								infoBean.getActionId(), getPicUrls(infoBean));
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 根据场景码精确获取淘宝点播数据，可同时获取多个
	 * 
	 * @param listener
	 *            监听
	 * @param activityCodes
	 *            场景码
	 */
	@Override
	public void getBusinessByActivityCodes(BusinessByActivityCodesListener listener,
			String... activityCodes) {
		if (listener == null) {
			return;
		}
		// A null or empty code array fails at once without a request.
		if (activityCodes != null && activityCodes.length > 0) {

			requestBusinessByActivityCodes(listener, activityCodes);

		} else {
			listener.onFail("传入场景码不能为空");
		}

	}

	private BannerInfoModel toBannerInfoModel(BannerInfoBean infoBean,
			String url) {
		// Copies the bean's fields; the bean uri becomes the business id and url becomes the image
		// url.
		BannerInfoModel infoModel = new BannerInfoModel();
		infoModel.setId(infoBean.getId());
		infoModel.setImageUrl(url);
		infoModel.setBusinessId(infoBean.getUri());
		infoModel.setTitle(infoBean.getTitle());
		infoModel.setType(infoBean.getType());
		infoModel.setActivityCode(infoBean.getActivityCode());
		infoModel.setSuccess(infoBean.getSuccess());
		return infoModel;
	}

	private void requestBusinessByActivityCodes(
			final BusinessByActivityCodesListener listener,
			String[] activityCodes) {
		UTAnalyUtils.Type = "zalriRiaBanner";
		JSONArray array = new JSONArray();
		for (String activityCode : activityCodes) {
			// Empty codes are dropped, so the JSON array can end up with fewer codes than were
			// passed in.
			if (!TextUtils.isEmpty(activityCode)) {
				array.put(activityCode);
			}

		}
		AlibcMtop mtop = AlibcMtop.getInstance();
		BatchBannerRequest request = new BatchBannerRequest(array.toString());
		TvBuyLog.v(tag, "getMultipleBusiness request = " + request.toString());
		mtop.sendRequest(new NetworkClient.NetworkRequestListener() {

			@Override
			public void onSuccess(int code, final NetworkResponse response) {
				String jsonData = response.jsonData;
				TvBuyLog.i(tag, "getMultipleBusiness response :" + jsonData);
				List<BannerInfoBean> bannerInfoBeans = JsonResolver
						.resolveBannerInfoModelList(jsonData);
				// An empty or unparsable batch counts as a failure rather than an empty success.
				if (bannerInfoBeans == null || bannerInfoBeans.size() == 0) {
					listener.onFail("获取数据异常");
					return;
				}
				dispatchBannerModels(bannerInfoBeans, listener);
			}

			@Override
			public void onError(int code, final NetworkResponse response) {
				listener.onFail(response.errorMsg);
			}

		}, request);

	}

	private void dispatchBannerModels(List<BannerInfoBean> bannerInfoBeans,
			final BusinessByActivityCodesListener listener) {
		// One model per bean in reply order; every bean is reported and cached under its own uri
		// before the listener receives the list.
		BannerInfoModel[] infoModels = new BannerInfoModel[bannerInfoBeans
				.size()];
		for (int i = 0; i < bannerInfoBeans.size(); i++) {
			BannerInfoBean infoBean = bannerInfoBeans.get(i);
			String activityCode = infoBean.getActivityCode();
			String uri = infoBean.getUri();
			reportBannerShow(activityCode, null, infoBean);
			cacheBanner(activityCode, infoBean, uri);
			BannerInfoModel infoModel = toBannerInfoModel(infoBean,
					infoBean.getPic());
			infoModels[i] = infoModel;
		}
		listener.onSuccess(Arrays.asList(infoModels));
	}

	/**
	 * One url per goods item, in order, with no filtering of empty urls; an empty list when there
	 * are no items.
	 */
	private List<String> getPicUrls(BannerInfoBean infoBean) {
		List<String> picUrls = new ArrayList<String>();
		List<GoodItem> items = infoBean.getGoodItems();
		if (items != null && items.size() > 0) {
			for (GoodItem item : items) {
				picUrls.add(item.getPicUrl());
			}
		}
		return picUrls;
	}

	/**
	 * 获取banner view
	 * 
	 * @param bannerWidth
	 *            banner宽度，单位dp
	 * @param bannerHeight
	 *            banner高度，单位dp
	 * @param videoId
	 *            视频id
	 * @param videoName
	 *            视频名字 ，可null
	 * @param activityCode
	 *            场景码
	 * @param listener
	 *            BannerViewListener
	 */
	@Override
	public void getBannerView(final int bannerWidth, final int bannerHeight,
			final String videoId,final String videoName, final String activityCode,
			final BannerViewListener listener) {
		// Without a listener the error can only be logged.
		if (listener == null) {
			TvBuyLog.w(tag, "getBannerView error: listener is null");
			return;
		}
		// Zero or negative sizes fail before any request is made.
		if (bannerWidth <= 0 || bannerHeight <= 0) {
			listener.onFail("height or width must be greater than zero , bannerWidth : "
					+ bannerWidth + "   bannerHeight : " + bannerHeight);
			return;
		}
		
		// Created here so the image callback can add to it; clearData empties it.
		if (bannerViews == null) {
			bannerViews = new ArrayList<BannerView>();
		}
		AlibcMtop mtop = AlibcMtop.getInstance();
		BannerInfoRequest request = new BannerInfoRequest(videoId, videoName, null,
				activityCode);
		TvBuyLog.v(tag, "getBannerView request = " + request.toString());
		mtop.sendRequest(new NetworkClient.NetworkRequestListener() {

			@Override
			public void onSuccess(int code, final NetworkResponse response) {
				String jsonData = response.jsonData;
				TvBuyLog.i(tag, "getBannerView response :" + jsonData);
				final BannerInfoBean bannerInfoBean = JsonResolver
						.resolveBannerInfo(jsonData);
				// Both a uri, used for clicks, and a picture are required, since the view cannot
				// be built without the bitmap.
				if (bannerInfoBean == null
						|| TextUtils.isEmpty(bannerInfoBean.getUri())
						|| TextUtils.isEmpty(bannerInfoBean.getPic())) {
					listener.onFail("get banner info error");
					return;
				}

				// The BannerView is built only after the picture has loaded, so the listener is
				// called asynchronously twice over: after the request and after the load.
				ImageLoaderManager.getImageLoaderManager(fragment.getContext())
						.loadImage(bannerInfoBean.getPic(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										// A failed picture load reports failure even though the
										// banner info was valid.
										listener.onFail("load banner pic error");
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, final Bitmap loadedImage) {
										BannerView bannerView = new BannerView(
												fragment.getContext(), bannerInfoBean,
												loadedImage, bannerWidth, bannerHeight);
										bannerView.setActivityCode(activityCode);
										bannerView.setProgramName(videoName);
										// A click opens the banner's uri and then reports the
										// click with the activity code passed to getBannerView.
										bannerView
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														TvBuyLog.i(tag, "click banner view");
														TvTaoSDKUri.parse(fragment,
																bannerInfoBean.getUri(),
																activityCode,
																bannerInfoBean);
														reportBannerClick(
																activityCode,
																bannerInfoBean);

													}
												});
										// The view is kept until clearData; the null check covers
										// clearData having been called in between.
										if (bannerViews != null) {
											bannerViews.add(bannerView);
										}
										List<String> picUrls = new ArrayList<String>();
										if (bannerInfoBean.getGoodItems() != null
												&& bannerInfoBean.getUiInfoBean() != null) {
											for (int i = 0; i < bannerInfoBean
													.getCoordinateSize(); i++) {
												String url = bannerInfoBean
														.getGoodItems().get(i)
														.getPicUrl();
												picUrls.add(url);
											}
										}
										listener.onSuccess(bannerView);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										// A cancelled load is reported as a failure.
										listener.onFail("load banner pic cancel");
									}
								});

			}

			@Override
			public void onError(int code, final NetworkResponse response) {
				// A network error passes the server message straight to the listener.
				listener.onFail(response.errorMsg);
				TvBuyLog.e(tag,"getBannerView  error: errorMsg : " + response.errorMsg
						+ ", errorCode :" + response.errorCode);
			}
		}, request);

	}

}
