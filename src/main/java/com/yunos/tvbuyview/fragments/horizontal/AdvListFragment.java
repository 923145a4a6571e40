/*
 * Shows the horizontal goods list built from the callback's ad data, with a title, a logo, a
 * login/logout control and an optional close button. onCreateView fills one list with the ad
 * header goods followed by either the normal goods or the full list. It hands that list, plus the
 * more-search and guess-like items, to the adapter and tunes scrolling for the reduced-experience
 * setting. The focus manager puts focus on the list after creation, on resume and after logout,
 * and onPause reports exposure. destroyView frees the adapter and the list and drops the callback
 * and context.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.GoodsListAdapter;
import com.yunos.tvbuyview.fragments.LoginAdvFragment;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.InnerFocusHListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.ShopFocusPositionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表容器
 */
public class AdvListFragment extends LoginAdvFragment{

	private static final String TAG = "com.yunos.tvbuyview.fragments.a.a";
	private View rootView = null;
	private InnerFocusHListView listView = null;
	private GoodsListAdapter adapter = null;
	private ShopFocusPositionManager focusManager;
	private TextView titleView ;
	private ImageView logoView;
	private Button closeButton;

	// 加载更多回调后置为true,此时填充完整商品列表
	private boolean headerMode = false;
	private List<GoodItem> goodsList;

	public static AdvListFragment newInstance(Context context,BuyActionCallback action) {
		AdvListFragment defaultFragment = new AdvListFragment();
		defaultFragment.mAction = action;
		defaultFragment.mContext = context;
		return defaultFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_horizontal_adv, container,
				false);
		rootView.findViewById(R.id.rlAdvBg).setBackgroundResource(R.drawable.tvtao_h_bg_list);
		focusManager = (ShopFocusPositionManager ) rootView.findViewById(R.id.focusmanage_hl);
		focusManager.setSelector(new StaticFocusDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)));
		focusManager.requestFocus();
		listView = (InnerFocusHListView) rootView
				.findViewById(R.id.detainMentListView);
		 userNameView = (TextView) rootView
				.findViewById(R.id.zalriRiaNick);
		loginButton = (LoginOutButton) rootView
				.findViewById(R.id.zalriRiaLogin);
		closeButton = (Button)rootView.findViewById(R.id.btn_close);
        // The close button is wired only when the callback asks for it; a click records the event
        // and calls disappear(false).
        if(mAction.isShowCloseView()){
        	closeButton.setVisibility(View.VISIBLE);
        	closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TvBuyUT.utClickCloseButton();
					mAction.disappear(false);
					
				}
			});
        }
        titleView = (TextView)rootView.findViewById(R.id.hl_tv);
        logoView = (ImageView)rootView.findViewById(R.id.iv_logo);
		listView.setDeepMode(true);
		// The dp_392 dimension is rounded to the nearest pixel by adding 0.5 before the int cast:
		// 392.6 becomes 393, and 392.4 becomes 392.
		listView.setFocusLeftAmount((int) (mContext.getResources()
				.getDimension(R.dimen.dp_392) + 0.5f));
		
		
		listView.setFlipScrollFrameCount(3);

		adapter = new GoodsListAdapter(mContext, mAction,listView);
		
		// Title and logo depend on the UT type: zalriria and tvsearch each have their own pair,
		// and any other type leaves both empty. When ad data exists, its title later replaces this
		// one.
		String title = "";
		String logoString = "";
		if(UTAnalyUtils.Type.equals("zalriria")){
			 title = CommonConstans.buyTitle;
			 logoString = CommonConstans.buyHLogo;
		}else if(UTAnalyUtils.Type.equals("tvsearch")){
			 title = CommonConstans.searchTitle;
			 logoString = CommonConstans.searchHLogo;
		}
		loadLogoImage(logoView,logoString);
		
		this.adapter.setLoadMoreListener(new GoodsListAdapter.LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Only this callback sets headerMode; the fill below uses getTotalList(true)
				// instead of the normal goods only if the flag is already true at fill time.
				headerMode = true;
			}
		});
		goodsList = new ArrayList<GoodItem>();
		
		// 填充广告数据
		ADVBean advData = mAction.getADVData();
		// 填充顶部感官产品列表
		if (advData != null && advData.getHeaderList() != null
				&& !advData.getHeaderList().isEmpty()) {
			this.goodsList.addAll(advData.getHeaderList());
		}
		
		//再填充普通商品
        if (advData != null) {
            if (headerMode) {
            	this.goodsList.addAll(advData.getTotalList(true));
            }else {
            	this.goodsList.addAll(advData.getNormalGoodsList());
            }
            this.adapter.setGoods(goodsList);
            
            this.adapter.setLoadMoreGoods(advData.getMoreSearchPicItems());
            // The guess-like row and its exposure report happen only for a non-empty list.
            if(advData.getKmItems()!=null && !advData.getKmItems().isEmpty()){
            	this.adapter.setGuessLikeGoods(advData.getKmItems());
            	TvBuyUT.utADVGuessLikeExpose();
            }
            title = advData.getTitle();
            
        }
		listView.setAdapter(adapter);

		// Reduced-experience mode passes 1 where normal mode passes 20 in the focus params. It
		// also uses larger scroll steps (default 50 vs 5, max 150 vs 50) and a stronger fling
		// slowdown (10 vs 4).
		if (CommonConstans.getReduceExperience()) {
			listView.setParams(new Params(1.08f, 1.08f, 1, null, true, 1,
					new AccelerateDecelerateFrameInterpolator()));
			listView.setFlingSlowDownRatio(10.0f);
			listView.setDefatultScrollStep(50);
			listView.setFlingScrollMaxStep(150);
		} else {
			listView.setParams(new Params(1.08f, 1.08f, 20, null, true, 20,
					new AccelerateDecelerateFrameInterpolator()));
			listView.setFlingSlowDownRatio(4.0f);
			listView.setDefatultScrollStep(5);
			listView.setFlingScrollMaxStep(50);
		}

		listView.setOnItemSelectedListener(new ItemSelectedListener() {
			
			@Override
			public void onItemSelected(View parent, int position, boolean selected, View otherView) {
				// When an item becomes selected, the focus manager pulls focus back to the list.
				if (adapter!=null) {
					adapter.onItemFocusChanged(position,selected,parent);
					if(selected){
						focusManager.requestFocus(listView, View.FOCUS_DOWN);
					}
				}
				
			}
		});
		// An empty title, including a null one from the ad data, falls back to the
		// horizontal_list_title string.
		if (TextUtils.isEmpty(title)) {
			titleView.setText(mContext.getString(R.string.horizontal_list_title));
		}else{
			titleView.setText(title);
		}
		loginButton.setOnClickListener(logoutClickListener);

		//需要重新设置一下焦点
		focusManager.requestFocus();
		focusManager.requestFocus(listView, View.FOCUS_DOWN);
	
		// The return value of the base class is discarded. The view actually shown is rootView,
		// wrapped by loadViewWithAnimation.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		focusManager.requestFocus(listView, View.FOCUS_DOWN);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 曝光
		reportGoodsExposure(adapter);
	}

	@Override
	public void login() {
		mAction.showAuthTaoBaoPage(null,-1);
	}

	@Override
	public void onLogout() {
		//登出后,需要重新设置一下焦点
		focusManager.requestFocus(listView, View.FOCUS_DOWN);
	}

	@Override
	public void destroyView() {
		// Nulling each field after release makes a second call skip these steps.
		if (adapter!=null) {
			adapter.release();
			adapter = null;
		}
		if (goodsList!=null) {
			goodsList.clear();
			goodsList = null;
		}
		mAction = null;
		mContext = null;
	}
}
