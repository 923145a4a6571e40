/*
 * Shows a TV page top bar with home, search, history, login and VIP buttons next to a clock that a
 * background Timer refreshes about once a minute through a main-thread Handler. A non-empty remote
 * config message swaps the plain VIP button for an ad-style VIP button that shows the message. VIP
 * labels come from an OEMInvoke user-info query, gated by needQueryUserInfo, which is re-armed by
 * RankHolder events and by login or VIP clicks. A down-key press moves focus to the neighbour
 * chosen by focusFrom, so the tab, filter and pager setters must be called first. releaseResource
 * stops the clock, and EventBus registration follows window attach and detach.
 */
package com.nornezo.tv.page.channel.widget;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.router.compat.IntentMap;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.channel.ChannelActivity;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.home.view.GradientTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.RankHolder;
import sta.util.PreferenceHelper;

public class ChannelTopBar extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener{
	private TextView timeText,vipState, homeADChangeVipState;

	/**
	 * Pattern for the 24-hour clock, e.g. 9:05 pm shows as "21:05".
	 */
	private static final String HH_MM = "HH:mm";
	private SimpleDateFormat sFormat;
	private static final int MSG_UPDATE_TIME = 100;
	private Timer timer;
	private TimerTask task = null;
	private LinearLayout channelHome,channelSearch,channelHistory,channelLogin,channelVip, homeADChangeVip;
	private GradientTextView homeADChangeVipAD;

	/**
	 * The Handler binds to the looper of the thread that builds the view, so Timer-thread messages
	 * update the clock TextView on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage (Message msg) {
			if(msg.what == MSG_UPDATE_TIME ){
				setTimeText() ;
			}
		}
	};
	/**
	 * When false, queryUserInfo does nothing; it is cleared after each request and set again by
	 * events and clicks that may change login or VIP state.
	 */
	private boolean needQueryUserInfo = true;
	boolean isTvSearch = false;
	private ChannelTabFather father_tab;
	private ChannelTabSon son_tab;
	private VerticalViewPager mViewPager;
	private ChannelAssetFilter AssetFilterView;

	boolean needConsume = false;
	/**
	 * 1 sends a down press to the father tab, 2 to the son tab, 3 to the asset filter, and any
	 * other value to the pager; it resets to 0 after each down press.
	 */
	public int focusFrom= 0;

	public ChannelTopBar(Context context) {
		super(context);
		init(context);
	}

	public ChannelTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The formatter is created on first use; a null timeText leaves the clock unset.
	 */
	private void setTimeText() {
		if (sFormat == null)
		{
			sFormat = new SimpleDateFormat(HH_MM, Locale.CHINA);
		}
		if(timeText != null)
		{
			timeText.setText(sFormat.format(new Date()));
		}
	}

	/**
	 * The task first runs at once (delay 0) and then every 60000 ms on the Timer's own thread; it
	 * only posts MSG_UPDATE_TIME so the text is set on the Handler's thread.
	 */
	private void scheduleUpdateTime(){
		timer = new Timer();
		task = new TimerTask () {
			public void run () {
				mHandler.removeCallbacks(this);
				mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}
		};
		timer.schedule(task, 0, 60  * 1000);
	}
	private String msg;
	private void  init(final Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.channel_top_bar, this);
        timeText = (TextView)findViewById(R.id.timeView);
		channelHome = (LinearLayout) findViewById(R.id.goHome);
		channelSearch = (LinearLayout) findViewById(R.id.search);
		channelHistory = (LinearLayout) findViewById(R.id.histroy);
		channelLogin = (LinearLayout) findViewById(R.id.login);
		channelVip = (LinearLayout) findViewById(R.id.vip);
		vipState = (TextView) findViewById(R.id.vip_state);

		homeADChangeVip = (LinearLayout) findViewById(R.id.homeADChangeVip);
		homeADChangeVipState = (TextView) findViewById(R.id.homeADChangeVipState);
		homeADChangeVipAD = (GradientTextView) findViewById(R.id.homeADChangeVipAD);

		homeADChangeVip.setOnClickListener(this);
		homeADChangeVip.setOnFocusChangeListener(this);

		channelLogin.setOnClickListener(this);
		channelSearch.setOnClickListener(this);
		channelHistory.setOnClickListener(this);
		channelVip.setOnClickListener(this);

		channelHome.setOnClickListener(this);

		// Sets the clock synchronously so it is filled before the first Timer message is handled.
		setTimeText();
		scheduleUpdateTime();

		// The message is kept in a field because the query callbacks write it into the ad button
		// later. Anything longer than 12 characters is cut to its first 12, e.g. a 15-character
		// message drops its last 3.
		msg = RemoteConfigManager.getInstance().getMessage();
		if (!TextUtils.isEmpty(msg)) {
			homeADChangeVip.setVisibility(VISIBLE);
			channelVip.setVisibility(GONE);
			if (msg.length()>12) {
				msg = msg.substring(0,12);
			}
		} else {
			homeADChangeVip.setVisibility(GONE);
			channelVip.setVisibility(VISIBLE);
		}
	}

	/**
	 * stopTimer runs first so no further scheduled run posts to the Handler after it is nulled;
	 * queued clock messages are then dropped.
	 */
	public void releaseResource() {
		stopTimer();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	private void stopTimer()
	{
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}


	/**
	 * Runs on the main thread; it sets the gate first so the query is not skipped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RankHolder event) {
		needQueryUserInfo = true;
		queryUserInfo();
	}

	public void onResume() {
		queryUserInfo();
	}

	private String TAG = "ChannelTopBar";
	/**
	 * A successful query hides the login button and picks a label: vipState "0" or an expiry at or
	 * before now gives "开通VIP", more than 10 days left gives "续费VIP", and anything less gives
	 * "立即续费". The gate is cleared after the call is issued, so repeated onResume calls do not
	 * query again until something re-arms it.
	 */
	private void queryUserInfo() {
		if(!needQueryUserInfo)
			return;
		OEMInvoke.getInstance().queryUserInfo(new OEMResult<UserBean>() {
			@Override
			public void onSuccess(final UserBean userBean) {
				channelLogin.setVisibility(GONE);
				homeADChangeVipAD.setText(msg);
				//未开通VIP
				if(userBean.vipState.equals("0"))
				{
					vipState.setText("开通VIP");
					homeADChangeVipState.setText("开通VIP");
				}
				else
				{
					long now = System.currentTimeMillis();
					long end = userBean.vipExpireTime;
					if(end <= now)
					{
						vipState.setText("开通VIP");
						homeADChangeVipState.setText("开通VIP");
					}
					else
					{
						// 10 days is 864,000,000 ms, which fits in an int; e.g. 5 days left
						// (432,000,000 ms) fails this test and shows "立即续费".
						if(end - now > 10 * 24 * 3600 * 1000)//10天以后过期，显示续费VIP
						{
							vipState.setText("续费VIP");
							homeADChangeVipState.setText("续费VIP");
						}
						else //to be expired
						{
							vipState.setText("立即续费");
							homeADChangeVipState.setText("立即续费");
						}
					}
				}

			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// A failed query shows the login button but leaves the VIP labels as they were.
				channelLogin.setVisibility((VISIBLE));
				homeADChangeVipAD.setText(msg);
			}
		});
		needQueryUserInfo = false;
	}

	public void setIsTvSearch() { isTvSearch = true;}

	/**
	 * Only search, history and the plain VIP button change; home, login and the ad VIP button keep
	 * their focusability. Nothing happens before the views have been found.
	 */
	public void setAllFocusable(boolean state) {
		if(channelSearch == null || channelHistory == null || channelVip == null)
			return ;
		if (state) {
			channelSearch.setFocusable(true);
			channelHistory.setFocusable(true);
			channelVip.setFocusable(true);
		} else {
			channelSearch.setFocusable(false);
			channelHistory.setFocusable(false);
			channelVip.setFocusable(false);
		}
	}

	private int keyCode;

	/**
	 * For a DPAD_DOWN press, focus goes to the view chosen by focusFrom and needConsume is set so
	 * the matching key-up is swallowed too. Any other key-down clears needConsume and goes to the
	 * normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		keyCode = event.getKeyCode();
		Log.d(TAG, "dispatchKeyEvent keyCode= "+ keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			needConsume = false;
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					needConsume = true;
					if(focusFrom == 1)
					{
						focusFrom = 0;
						father_tab.requestFocus();
						return true;
					}
					else if(focusFrom == 2)
					{
						focusFrom = 0;
						son_tab.requestFocus();
						return true;
					}
					else if(focusFrom == 3)
					{
						focusFrom = 0;
						AssetFilterView.requestFocus();
						return true;
					}
					else
					{
						focusFrom=0;
						mViewPager.requestFocus();
						return true;
					}
			}
			return super.dispatchKeyEvent(event);
		}
		else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Swallows only the key-up that pairs with a down press handled above.
			if (needConsume) {
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
		return super.dispatchKeyEvent(event);
	}


	private String catName;
	/**
	 * Each branch opens a route through IntentMap and, except login, records a statistics click
	 * with catName and a position code.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			/*
			 * 进入首页
			 */
			case R.id.goHome:
				// user_mode 1 opens HomeKids, 2 opens HomeElder, and any other value opens Home.
				// The host activity is then finished, which requires the context to be a
				// ChannelActivity.
				int mode = PreferenceHelper.getInt(getContext(),null,"user_mode");
				String url = "Home";
				if(mode == 1)
					url = "HomeKids";
				else if (mode == 2)
					url = "HomeElder";
			    IntentMap.startIntent(getContext(),null,url,"");
				((ChannelActivity) getContext()).finish();
				WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_COLUMN,catName,"0-1","顶部首页0-1","");
				break;
			/*
			 * vip开通页
			 */
			case R.id.vip:
			case R.id.homeADChangeVip:
				// Re-arms the user-info query so the next onResume picks up any purchase made on
				// the order page.
				needQueryUserInfo = true;
				OEMInvoke.getInstance().openUserCenterOrderPlan(getContext());
				WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_COLUMN,catName,"0-4", "开通VIP0-4", "");
				break;
			/*
			 * 登录
			 */
			case R.id.login:
				needQueryUserInfo = true;
				OEMInvoke.getInstance().userLogin(getContext());
				break;
			/*
			 * 搜索
			 */
			case R.id.search:
				// isTvSearch can only be set, never cleared, so once set this bar always opens
				// live search.
				if(isTvSearch) {
					IntentMap.startIntent(getContext(), null, "Search_Live", "");
				}
				else {
					IntentMap.startIntent(getContext(), null, "Search_Norm", "");
				}
				TVApp.baseUrl = "列表顶部搜索0-2";
				WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_COLUMN,catName,"0-2","顶部搜索0-2","");
				break;

			case R.id.histroy:
				// Only user_mode 1 opens the child history page; every other mode opens the normal
				// one.
				int mode2 = PreferenceHelper.getInt(getContext(),null,"user_mode");
				if(mode2 != 1)
					IntentMap.startIntent(getContext(),null,"History_norm","");
				else
					IntentMap.startIntent(getContext(),null,"History_Child","");
				WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_COLUMN,catName,"0-3","历史0-3","");
				break;

		}
	}

	private BaseElement mSearchElement;

	/**
	 * Focus entering the bar from any direction always lands on the home button, whatever
	 * previouslyFocusedRect was.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		LogManager.info(TAG,"previouslyFocusedRect=" + previouslyFocusedRect);

		if (channelHome != null) {
			channelHome.requestFocus();
			return true;
		}
		return false;
	}

	public void setSon_tab(ChannelTabSon son_tab) {
		this.son_tab = son_tab;
	}

	public void setFather_tab(ChannelTabFather father_tab) {
		this.father_tab = father_tab;
	}

	public void setmViewPager(VerticalViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	public void setAssetFilterView(ChannelAssetFilter mAssetFilter) {
		this.AssetFilterView = mAssetFilter;
	}

	public void setCatName(String catName)
	{
		this.catName = catName;
	}

	/**
	 * EventBus registration runs only while the view is attached, so RankHolder events reach it
	 * only in that window.
	 */
	@Override
	protected void onAttachedToWindow() {
		EventBus.getDefault().register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only the ad VIP button has this listener; its gradient text colour follows its focus state.
	 */
	@Override
	public void onFocusChange(View view, boolean b) {
		switch (view.getId())
		{
			case R.id.homeADChangeVip:
				homeADChangeVipAD.setColor(b);
		}
	}


}
