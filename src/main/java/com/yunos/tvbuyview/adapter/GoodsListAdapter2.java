/*
 * Builds the rows of a vertical goods list for a list view. Adapter position 0 is always an
 * account header with a login/logout button and nickname, and every later position p shows
 * goodsList[p-1], whose type string picks a load-more button, an empty recommend row, a section
 * title, a game banner or a goods card. Clicking load-more splices extraGoodsList into goodsList
 * in place of that entry, refreshes and calls the LoadMoreListener. Card pictures go through
 * loadGoodsImage, which uses the view's tag to drop stale results. onItemFocusChanged is called
 * from outside with list positions, so it subtracts the list's header views as well as the account
 * row.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;
import com.yunos.tvbuyview.widget.ADVPreGameView;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.VItemFocusLayout;
import com.yunos.tvbuyview.widget.tvbuy.FocusJudge;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter2 extends BaseAdapter {

	private static String TAG = "com.yunos.tvbuyview.a.f";
	/**
	 * Static, so every instance shares it and the last constructor to run sets it;
	 * getGoodsItemView reads it to pick the picture size.
	 */
	private static Float density;
	private Context context;
	private BuyActionCallback fragment;
	/**
	 * Held by reference: a load-more click removes and inserts entries in place, so the list
	 * passed to setGoods changes too.
	 */
	private List<GoodItem> goodsList;
	/**
	 * Inserted into goodsList at the position of the clicked load-more entry; it is left as is
	 * after insertion.
	 */
	private List<GoodItem> extraGoodsList;
	private InnerFocusListView listView;
	private ImageLoaderManager imageLoader;
	private LoadMoreListener loadMoreListener;
	private String title;
	/**
	 * Keeps at most two decimals and drops trailing zeros, with no grouping separators, e.g. 12.50
	 * becomes "¥12.5" and 19.999 becomes "¥20".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("¥#.##");
	/**
	 * A private copy, used only to tell whether a clicked item is a guess-like item and to find
	 * its index for tracking.
	 */
	private List<GoodItem> guessLikeGoods = new ArrayList<GoodItem>();
	private boolean loaded = false;

	/**
	 * A null list is ignored and the previous list stays; no notifyDataSetChanged is issued here,
	 * so the caller must refresh.
	 */
	public void setGoods(List<GoodItem> goods) {
		if (goods == null) {
			return;
		}
		this.goodsList = goods;
	}

	// 点击加载更多后的数据
	public void setExtraGoods(List<GoodItem> extras) {
		if (extras == null) {
			return;
		}
		this.extraGoodsList = extras;
	}

	/**
	 * Copies the elements, so later changes to the caller's list are not seen here.
	 */
	public void setGuessLikeGoods(List<GoodItem> list) {
		if (list == null) {
			return;
		}
		this.guessLikeGoods.clear();
		this.guessLikeGoods.addAll(list);
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getCount() {
		// The extra row is the account header at position 0, so a null or empty list still yields
		// one row.
		return (goodsList != null) ? goodsList.size()+1:1;
	}

	public List<GoodItem> getGoods() {
		return goodsList;
	}

	@Override
	public Object getItem(int position) {
		return getGoodItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public GoodItem getGoodItem(int position) {
		// Position 0 (the header) and anything at or past getCount return null; with 3 goods
		// getCount is 4 and position 3 maps to goodsList.get(2).
		if (position < 1 || position >= getCount()) {
			return null;
		}
		return goodsList.get(position-1);
	}
	/**
	 * Set by getView to the last non-header position it built, which is the most recently bound
	 * row rather than the focused one.
	 */
	private int selectedPosition = 0;
	public int getSelectedPosition(){
		return selectedPosition;
	}
	public GoodsListAdapter2(Context context, BuyActionCallback fragment,
			InnerFocusListView listView) {
		this.context = context;
		this.fragment = fragment;
		this.listView = listView;
		this.imageLoader = ImageLoaderManager.getImageLoaderManager(context);
		density = this.context.getResources().getDisplayMetrics().density;
	}

	private static class HeadViewHolder{
		LoginOutButton loginButton;
		TextView nickView;
	}

	/**
	 * Used only as a typed holder stored in the view's tag; the RecyclerView base class just keeps
	 * the item view.
	 */
	private static class TitleViewHolder extends RecyclerView.ViewHolder{
		TextView titleView;

		public TitleViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView)itemView.findViewById(R.id.tv_v_list_title);
		}

		/**
		 * An empty or null title hides the text view instead of leaving an empty line.
		 */
		public void bindTitle(String text){
			if(TextUtils.isEmpty(text)){
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(text);
			}
		}
	}

	private static class BannerViewHolder extends RecyclerView.ViewHolder{
		private ADVPreGameView preGameView;

		public BannerViewHolder(View itemView) {
			super(itemView);
			preGameView = (ADVPreGameView)itemView.findViewById(R.id.adv_pre_game_view);
		}

		public void bindItem(GoodItem item){
			preGameView.setData(item);
		}
	}

	private View getTitleView(View convertView, ViewGroup parent){
		View itemView;
		TitleViewHolder holder;
		// BaseAdapter reports a single view type by default, so a recycled view may come from any
		// row layout; the tag's holder class decides whether it can be reused.
		if(convertView != null && convertView.getTag() instanceof TitleViewHolder){
			itemView = convertView;
			holder = (TitleViewHolder)convertView.getTag();
		} else {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_vertical_title, parent, false);
			holder = new TitleViewHolder(itemView);
			itemView.setTag(holder);
		}
		holder.bindTitle(title);
		return itemView;
	}

	private View getBannerView(View convertView, ViewGroup parent, int position){
		View itemView;
		BannerViewHolder holder;
		if(convertView != null && convertView.getTag() instanceof BannerViewHolder){
			itemView = convertView;
			holder = (BannerViewHolder)convertView.getTag();
		} else {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_vertical_game_banner, parent, false);
			holder = new BannerViewHolder(itemView);
			itemView.setTag(holder);
		}
		// Uses the same position-1 offset as getGoodItem, because position 0 is the header row.
		holder.bindItem(goodsList.get(position-1));
		return itemView;
	}

	private View getHeadView(View view, ViewGroup parent){
		View headView;
		final HeadViewHolder holder;
		if(view != null && view.getTag() instanceof HeadViewHolder) {
			holder = (HeadViewHolder) view.getTag();
			headView = view;
		} else {
			holder = new HeadViewHolder();
			headView = LayoutInflater.from(context).inflate(R.layout.item_vertical_head, parent, false);
			holder.loginButton = (LoginOutButton) headView.findViewById(R.id.tv_taobao_resize_login);
			holder.nickView = (TextView)headView.findViewById(R.id.tv_taobao_nick);
			headView.setTag(holder);
		}
		// The listener is attached on every bind and captures this holder, so the logout callback
		// updates the same nickname and button views.
		holder.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TvBuyUT.utADVLogoutClick();
				if(UserManager.isLogin()){
					// On success the nickname is hidden and the button returns to its login label;
					// on failure the row is left unchanged.
					UserManager.logout(new AlibcLoginCallback() {
						@Override
						public void onSuccess(int i, String s, String s2) {
							if (holder.nickView != null) {
								holder.nickView.setVisibility(View.GONE);
							}
							if(holder.loginButton != null){
								holder.loginButton.setText("账号登录");
							}
						}
						@Override
						public void onFailure(int i, String s) {

						}
					}, context);
				} else {
					// When nobody is logged in the button opens the authorization page instead.
					fragment.showAuthTaoBaoPage(null, -1);
				}
			}
		});
		// Right margin is 4% of the fragment's display pixel value, truncated; for 1920 this gives
		// 76.
		int rightMargin = (int) (fragment.getDisplayPixel()*0.04f);

		((ViewGroup.MarginLayoutParams)holder.loginButton.getLayoutParams()).rightMargin = rightMargin;

		// The row reflects the login state at bind time only; it changes afterwards only through
		// the logout callback above or a rebind.
		if(UserManager.isLogin()){
			if(holder.nickView != null){
				holder.nickView.setVisibility(View.VISIBLE);
				holder.nickView.setText(UserManager.getNickName());
			}
			if(holder.loginButton != null){
				holder.loginButton.setText("退出账号");
			}
		} else {
			if(holder.nickView != null) {
				holder.nickView.setVisibility(View.GONE);
			}
			if(holder.loginButton != null) {
				holder.loginButton.setText("账号登录");
			}
		}
		return headView;
	}

	/**
	 * Only inflates the layout; the empty holder marks the view as reusable for another recommend
	 * row and no item data is bound.
	 */
	private View getRecommendView(int position, View view, ViewGroup parent){
		final View headView;
		RecommendViewHolder holder;
		if(view != null && view.getTag() instanceof RecommendViewHolder) {
			holder = (RecommendViewHolder) view.getTag();
			headView = view;
		} else {
			holder = new RecommendViewHolder();
			headView = LayoutInflater.from(context).inflate(R.layout.item_vertical_recommend, parent, false);
			headView.setTag(holder);
		}
		return headView;
	}

	private static class LoadMoreViewHolder {
		TextView loadMoreView;
	}

	private static class RecommendViewHolder {

	}

	private View getLoadMoreView(final int position, View view, ViewGroup parent) {
		View loadMoreItemView;
		LoadMoreViewHolder holder;
		if(view != null && view.getTag() instanceof LoadMoreViewHolder) {
			holder = (LoadMoreViewHolder)view.getTag();
			loadMoreItemView = view;
		} else {
			holder = new LoadMoreViewHolder();
			loadMoreItemView = LayoutInflater.from(context).inflate(R.layout.item_vertical_loadmore, parent, false);
			holder.loadMoreView = (TextView)loadMoreItemView.findViewById(R.id.tv_load_more);
			loadMoreItemView.setTag(holder);
		}
		// Transparent fill with a dp_1_3 outline, rounded to the nearest pixel by adding 0.5
		// before truncating; onItemFocusChanged restores this same look when the button loses
		// focus.
		GradientDrawable drawable = DrawableUtil.getDrawable(0,
				context.getResources().getColor(R.color.color00000000),
				(int) (context.getResources().getDimension(R.dimen.dp_1_3) + 0.5f),
				context.getResources().getColor(R.color.color99bbdd));
		// setBackground exists from API 16; older releases need the deprecated setter.
		if(android.os.Build.VERSION.SDK_INT >= 16){
			holder.loadMoreView.setBackground(drawable);
		} else {
			holder.loadMoreView.setBackgroundDrawable(drawable);
		}
		holder.loadMoreView.setFocusable(true);
		holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TvBuyUT.utADVLoadMoreClick();
				// Removes the load-more entry itself and inserts the extras at the same index, so
				// the extras appear where the button was; with no extras the button simply
				// disappears.
				goodsList.remove(position-1);
				if(extraGoodsList != null && !extraGoodsList.isEmpty()) {
					goodsList.addAll(position-1, extraGoodsList);
				}
				// The data must be refreshed before setSelection so the selection lands on the new
				// rows; list positions include header views, hence the added count.
				notifyDataSetChanged();
				listView.setSelection(position + listView.getHeaderViewsCount());
				if(loadMoreListener != null){
					loadMoreListener.onLoadMore();
				}
			}
		});
		return loadMoreItemView;
	}

	private static class GoodsItemViewHolder {
		VItemFocusLayout focusLayout;
		ImageView picView;
		TextView sellView;
		AutoSplitTextView itemTitleView;
		TextView salePriceView;
		TextView detailsView;
		TextView addBagView;
		RelativeLayout shopLayout;
		LinearLayout gameLayout;
		ImageView finalGameView;
		LinearLayout tagLayout;
		TextView tagTextView;
		TextView discountPriceView;
		View adView;
	}

	/**
	 * Binds a goods card; ztc items and plain goods share the shop layout, while banner items
	 * switch to the game layout.
	 */
	private View getGoodsItemView(int position, View view, ViewGroup parent) {
		View itemView;
		GoodsItemViewHolder holder;
		if(view != null && view.getTag() instanceof GoodsItemViewHolder) {
			holder = (GoodsItemViewHolder)view.getTag();
			itemView = view;
		} else {
			holder = new GoodsItemViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.item_vertical_list, parent, false);
			holder.focusLayout = (VItemFocusLayout) itemView.findViewById(R.id.rl_item_focus);
			holder.picView = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
			holder.sellView = (TextView) itemView.findViewById(R.id.iv_goods_sell);
			holder.itemTitleView = (AutoSplitTextView) itemView.findViewById(R.id.iv_goods_title);
			holder.salePriceView = (TextView) itemView.findViewById(R.id.iv_goods_price);
			holder.detailsView = (TextView) itemView.findViewById(R.id.tv_details);
			holder.addBagView = (TextView)itemView.findViewById(R.id.tv_addbag);
			holder.gameLayout = (LinearLayout) itemView.findViewById(R.id.tvtao_game_layout);
			holder.shopLayout = (RelativeLayout) itemView.findViewById(R.id.tvtao_shop_layout);
			holder.finalGameView = (ImageView) itemView.findViewById(R.id.iv_final_game);
			holder.tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_goods_tag);
			holder.tagTextView = (TextView) itemView.findViewById(R.id.tv_goods_tag_text);
			holder.discountPriceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
			holder.adView =  itemView.findViewById(R.id.v_ad);

			// The tag background is built once per inflated view, not on every bind.
			GradientDrawable drawable = DrawableUtil.getDrawable(context.getResources()
							.getDimension(R.dimen.dp_2),
					context.getResources().getColor(R.color.colorff5500),
					0, 0x00ffffff);
			if(android.os.Build.VERSION.SDK_INT >= 16){
				holder.tagTextView.setBackground(drawable);
			} else {
				holder.tagTextView.setBackgroundDrawable(drawable);
			}
			itemView.setTag(holder);
		}
		// A null item leaves the recycled view's old content in place; the click listeners below
		// then do nothing.
		final GoodItem item = getGoodItem(position);
		if(item != null){
			String picUrlOriginal = item.getPicUrl();
			String dpi;
			// higher density screens get the larger picture
			if (density > 1.5) {
				// e.g. density 2.0 appends "_480x480.jpg" to the picture URL, while density 1.5 or
				// lower gets "_320x320.jpg".
				dpi = picUrlOriginal + "_480x480.jpg";
			} else {
				dpi = picUrlOriginal + "_320x320.jpg";
			}
			String picUrl = dpi;
			holder.itemTitleView.setText(item.getTitle());
			// ztc items read saleprice and sell and show the ad marker; the final branch reads
			// discount and sold and hides it.
			if("ztc".equals(item.getType())){
				if (!TextUtils.isEmpty(item.getSaleprice())) {
					holder.salePriceView.setText(formatPrice(item.getSaleprice()));
				} else {
					holder.salePriceView.setText("");
				}
				String sellCountTxt;
				if (!TextUtils.isEmpty(item.getSell())) {
					sellCountTxt = item.getSell();
				} else {
					sellCountTxt = "0";
				}
				// The add-to-bag button receives focus first when the card is entered.
				holder.focusLayout.setFirstFocusView(holder.addBagView);
				holder.adView.setVisibility(View.VISIBLE);
				holder.sellView.setText("月销" + sellCountTxt + "笔");
				holder.shopLayout.setVisibility(View.VISIBLE);
				holder.gameLayout.setVisibility(View.GONE);
				holder.finalGameView.setFocusable(false);
				if (!TextUtils.isEmpty(picUrl) && imageLoader != null) {
					loadGoodsImage(item, imageLoader, picUrlOriginal, picUrl, holder.picView);
				}
			} else if("banner".equals(item.getType())){
				String uri = item.getUri();
				String id = "";
				if(!TextUtils.isEmpty(uri)){
					Uri parse = Uri.parse(uri);
					String host = parse.getHost();
					// The exposure id is read only when the URI host is one of the two detail
					// hosts; otherwise an empty id is reported.
					if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
						id = parse.getQueryParameter("id");
					}
					TvBuyUT.utExposeListBanner(id);

				}
				holder.shopLayout.setVisibility(View.GONE);
				holder.gameLayout.setVisibility(View.VISIBLE);
				holder.finalGameView.setFocusable(true);
				// This parse takes the id query parameter regardless of host, so the id used for
				// the expose and click events below can differ from the one reported above.
				if(!StringUtil.isEmpty(item.getUri())) {
					Uri parse = Uri.parse(item.getUri());
					id = parse.getQueryParameter("id");
				}
				TvBuyUT.utADVBannerExpose(id);
				final String bannerId = id;

				holder.finalGameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner without a URI only shakes as feedback; otherwise the click is
						// tracked and the URI is handed to TvTaoSDKUri.parse, with a log line when
						// it returns false.
						if(StringUtil.isEmpty(item.getUri())){
							startShakeAnimation(holder.focusLayout);
						} else {
							TvBuyUT.utADVBannerClick(item.getTitle(), item.getActivityCode(), bannerId);
							if (!TvTaoSDKUri.parse((FragmentAction)fragment, item.getUri())) {
								TvBuyLog.i(TAG, "open banner error 。 original uri : " + item.getUri());
							}
						}
					}
				});
				if(!TextUtils.isEmpty(picUrl) && imageLoader != null){
					// Banners load the unsuffixed picture URL both as the first try and as the
					// fallback.
					loadGoodsImage(item, imageLoader, picUrlOriginal, picUrlOriginal, holder.finalGameView);
				}
			} else {
				if (!TextUtils.isEmpty(item.getDiscount())) {
					holder.salePriceView.setText(formatPrice(item.getDiscount()));
				} else {
					holder.salePriceView.setText("");
				}
				String sellCountTxt;
				if (!TextUtils.isEmpty(item.getSold())) {
					sellCountTxt = item.getSold();
				} else {
					sellCountTxt = "0";
				}
				holder.focusLayout.setFirstFocusView(holder.addBagView);
				holder.adView.setVisibility(View.GONE);
				holder.sellView.setText("月销" + sellCountTxt + "笔");
				holder.shopLayout.setVisibility(View.VISIBLE);
				holder.gameLayout.setVisibility(View.GONE);
				holder.finalGameView.setFocusable(false);
				if (!TextUtils.isEmpty(picUrl) && imageLoader != null) {
					loadGoodsImage(item, imageLoader, picUrlOriginal, picUrl, holder.picView);
				}
			}
		}
		// Listeners are rebound on every bind and capture this item and position, so a recycled
		// view always acts on its current row.
		holder.addBagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				fragment.businessOneKeyAddBag(item);
				// Guess-like items are tracked with their index in guessLikeGoods, found with
				// equals; other items are tracked with the adapter position.
				if(guessLikeGoods != null && guessLikeGoods.contains(item)) {
					for (int i = 0; i < guessLikeGoods.size(); i++) {
						GoodItem items = guessLikeGoods.get(i);
						if(items.equals(item)) {
							TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(item.getType()),i,item.getTid(),
									item.getTitle(),item.getShopId());
							break;
						}
					}
				} else {
					TvBuyUT.utADVAddBagClick("ztc".equals(item.getType()),position,item.getTid(),
							item.getTitle(),item.getShopId());
				}
			}
		});

		holder.detailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				// The stored position lets onItemFocusChanged put focus back on the details button
				// when the list regains focus.
				fragment.setIntoDetailFromListPosition(position);
				fragment.showGoodDetail(item);
				AuditUtil.requestClick(item.getAction());

				if(guessLikeGoods != null && guessLikeGoods.contains(item)) {
					for (int i = 0; i < guessLikeGoods.size(); i++) {
						GoodItem items = guessLikeGoods.get(i);
						if(item.equals(items)) {
							TvBuyUT.utADVGuessLikeItemClick("ztc".equals(item.getType()), i, item.getTid(),
									item.getTitle(), item.getShopId(), item.getSellerId());
							break;
						}
					}
				} else {
					TvBuyUT.utADVViewItemClick("ztc".equals(item.getType()), position, item.getTid(),
							item.getTitle(), item.getShopId(), item.getSellerId());
				}
			}
		});
		return itemView;
	}

	/**
	 * Plays the shake animation resource on the given view.
	 */
	public void startShakeAnimation(View view){
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.tvtao_shake_animation));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Position 0 is always the account header regardless of the goods data.
		if(position == 0){
			view = getHeadView(convertView, parent);
		} else {
			selectedPosition = position;
			GoodItem goodsItem = getGoodItem(position);
			// Returning null from getView only happens for positions outside getCount.
			if(goodsItem == null){
				return null;
			}
			if("sdk_loadmore".equals(goodsItem.getType())) {
				view = getLoadMoreView(position, convertView, parent);
			}
			else if("sdk_recommend".equals(goodsItem.getType())) {
				view = getRecommendView(position,convertView,parent);
			}
			else if("sdk_title".equals(goodsItem.getType())){
				view = getTitleView(convertView, parent);
			}
			else if("gameTiger".equals(goodsItem.getType())) {
				view = getBannerView(convertView, parent, position);
			} else {
				view = getGoodsItemView(position, convertView, parent);
			}

		}
		return view;
	}

	/**
	 * Only VItemFocusLayout rows are handled; rows that are also FocusJudge are handled separately
	 * and return early, all other rows update alpha and their first focus target.
	 */
	public void onItemFocusChanged(int position, boolean hasFocus, View view) {
		if (view != null && view instanceof VItemFocusLayout) {
			// A FocusJudge row without a logout view gets no focus handling at all.
			if ((view instanceof FocusJudge) && ((FocusJudge) view).getLogoutView() == null) {
				return;
			}
			if(view instanceof FocusJudge) {
				if (hasFocus) {
					VItemFocusLayout v = (VItemFocusLayout)view;
					View headView = ((FocusJudge) view).getLogoutView();
					if (headView != null) {
						v.setFirstFocusView(headView);
						headView.setBackgroundResource(R.drawable.tvtao_icon_logout_focus);
					}
					// Posting defers the inner focus reset until the current focus change has
					// finished; moveInnerFocus is then called with 22.
					listView.post(new Runnable() {
						@Override
						public void run() {
							listView.resetInnerFocus();
							listView.moveInnerFocus(22);
						}
					});
				} else {
					View headView = ((FocusJudge) view).getLogoutView();
					if (headView != null) {
						headView.setBackgroundResource(R.drawable.tvtao_icon_v_logout_normal);
					}
				}
				return ;
			}
			// Converts a list position to a goodsList index: minus one for the account row and
			// minus the list's header views, e.g. one header view and position 3 give p = 1.
			int p = position - 1;
			if(listView.getHeaderViewsCount() > 0){
				p = p - listView.getHeaderViewsCount();
			}
			if (hasFocus) {
				// Focused rows are fully opaque; rows losing focus drop to 0.85 below.
				view.setAlpha(1f);
				GoodItem goodsItem = goodsList.get(p);
				VItemFocusLayout itemFocusLayout = (VItemFocusLayout) view;
				if("sdk_loadmore".equals(goodsItem.getType())) {
					TextView loadMoreView = (TextView) itemFocusLayout.findViewById(R.id.tv_load_more);
					itemFocusLayout.setFirstFocusView(loadMoreView);
					if(loadMoreView != null) {
						loadMoreView.setTextColor(context.getResources().getColor(R.color.colorWhite));
						loadMoreView.setBackgroundResource(R.drawable.tvtao_button_chose_focuse_bg);
					}
				} else if("gameTiger".equals(goodsItem.getType()) || "banner".equals(goodsItem.getType())){
					itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.adv_pre_game_view));
				} else {
					// The stored position, after subtracting one and the header count, is compared
					// with p; on a match focus goes to details once and the stored value is reset
					// to -1.
					if (fragment.getIntoDetailFromListPosition() - 1 - listView.getHeaderViewsCount() == p) {
						itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.tv_details));
						fragment.setIntoDetailFromListPosition(-1);
					} else {
						// Otherwise the add-to-bag button is the first focus target, matching the
						// default set in getGoodsItemView.
						itemFocusLayout.setFirstFocusView(itemFocusLayout.findViewById(R.id.tv_addbag));
					}
				}
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.resetInnerFocus();
						listView.moveInnerFocus(22);
					}
				});
			} else {// 失去焦点
				view.setAlpha(0.85f);
				GoodItem goodsItem = goodsList.get(p);
				VItemFocusLayout itemFocusLayout = (VItemFocusLayout) view;
				// Only load-more rows need restyling on focus loss: their text and outline go back
				// to the unfocused colors.
				if("sdk_loadmore".equals(goodsItem.getType())) {
					TextView loadMoreView = (TextView) itemFocusLayout.findViewById(R.id.tv_load_more);
					if(loadMoreView == null) {
						return;
					}
					loadMoreView.setTextColor(context.getResources().getColor(R.color.color99bbdd));
					GradientDrawable drawable = DrawableUtil.getDrawable(0,
							context.getResources().getColor(R.color.color00000000),
							(int) (context.getResources().getDimension(R.dimen.dp_1_3) + 0.5f),
							context.getResources().getColor(R.color.color99bbdd));
					if(android.os.Build.VERSION.SDK_INT >= 16){
						loadMoreView.setBackground(drawable);
					} else {
						loadMoreView.setBackgroundDrawable(drawable);
					}
				}
			}
		}
	}

	private void loadGoodsImage(GoodItem goodsItem, final ImageLoaderManager imageLoaderManager, final String picUrlOriginal, final String picUrl, final ImageView imageView) {
		// The view remembers which URL it is waiting for, so a reused view ignores older results.
		imageView.setTag(picUrl);
		// When the item needs audit the audit material replaces the normal picture entirely, and
		// that path does not check the tag.
		if(loadAuditMaterial(goodsItem, imageView)){
			return;
		}
		imageLoaderManager.loadImage(picUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				TvBuyLog.e(TAG, "loadImage.onLoadingFailed............");
				// A failure is ignored when the view has since been rebound to another URL;
				// otherwise the tag is switched to the unsuffixed URL so the retry's completion
				// check in loadImage matches.
				if (imageView == null || !picUrl.equals(imageView.getTag())) {
					return;
				}
				imageView.setTag(picUrlOriginal);
				loadImage(imageLoaderManager, picUrlOriginal, imageView);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is applied only if the view still waits for this URL and the bitmap
				// is usable.
				if (imageView != null && picUrl.equals(imageView.getTag()) && loadedImage != null && !loadedImage.isRecycled()) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Returns true when the item's action needs audit, after starting an asynchronous material
	 * request; the image is set, and completion reported, only once the material picture loads.
	 */
	private boolean loadAuditMaterial(final GoodItem item, final ImageView imageView) {
		if(AuditUtil.isNeedAudit(item.getAction())){
			AuditUtil.requestMaterial(item.getAction(), new OkHttpManager.OnHttpCallBack() {
				@Override
				public void onSuccess(String data) {
					TvBuyLog.e(TAG, "getMaterial data:" + data);
					String materialUrl = AuditUtil.resolveMaterialUrl(item, data);
					imageLoader.loadImage(materialUrl, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if(bitmap != null && !bitmap.isRecycled()){
								imageView.setImageBitmap(bitmap);
								AuditUtil.requestComplete(item.getAction());
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				}

				@Override
				public void onFail(String data, String error) {
					// On failure only a log line is written and the view keeps whatever it showed
					// before.
					TvBuyLog.e(TAG, "getMaterial error data:" + data);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Fallback load for the unsuffixed URL; a second failure is ignored and the old picture stays.
	 */
	private void loadImage(final ImageLoaderManager imageLoaderManager, final String picUrlOriginal, final ImageView imageView) {
		imageLoaderManager.loadImage(picUrlOriginal, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageView != null && picUrlOriginal.equals(imageView.getTag()) && loadedImage != null && !loadedImage.isRecycled()) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	public String formatPrice(String priceTxt) {
				// Only the part before the first dash is used, so a range "19.9-29.9" yields 19.9;
				// non-numeric text makes Float.valueOf throw, and callers only check for empty
				// text.
				String realPrice = priceTxt.split("-")[0].toString();
				Float price = Float.valueOf(realPrice);
				String priceStr = priceFormat.format(price);
				int index = priceStr.indexOf(".");
				String integerPart = priceStr;
				if (index != -1) {
					integerPart = priceStr.substring(0, index);
				}
				// The length includes the currency sign: 1234567 gives "¥1234567", 8 characters,
				// and is replaced by a fixed text, while 123456.78 keeps "¥123456.78".
				if (integerPart.length() > 7) {
					priceStr = "无价之宝";
				}
				return priceStr;
	}

	/**
	 * Called after a load-more click has inserted the extras and refreshed the list.
	 */
	public static interface LoadMoreListener {
		public void onLoadMore();
	}

}
