/*
 * Builds a vertically scrolling on-demand home page: a two-row horizontal channel grid above three
 * horizontal poster rows, each row with a title and a "position / count" label. Construction
 * inflates the layout, attaches a presenter, binds views and adapters, wires listeners and then
 * asks the presenter to load dataUrl. The presenter answers through getBody1DataSuccess to
 * getBody4DataSuccess, each of which installs a layout manager and adapter and fills one list.
 * Focus changes, clicks and edge key presses from every list come back here through listener
 * callbacks. Clicks record statistics and open a destination through IntentMap, while left or
 * right presses past a list's edge switch the host ViewPager.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.mvp.IView.IDemandMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.MainDemandPagePresenter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.ItemViewFocusSearchListener;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.util.List;

/**
 * 首页点播页
 */
public class MainDemandPageView extends ScrollView implements IDemandMvpView,
		BaseFocusRecyclerViewAdapterTv.OnItemListener, ItemViewFocusSearchListener {

	/**
	 * Kept for the inner adapters, which inflate item layouts and read dimension resources through
	 * it.
	 */
	private Context context;
	private ChannelAdapter channelAdapter;
	/**
	 * Each row adapter is built with a row index of 1, 2 or 3, which DemandRowAdapter.bindData
	 * uses to pick which of these three fields to read from.
	 */
	private DemandRowAdapter rowOneAdapter, rowTwoAdapter, rowThreeAdapter;
	private TvRecyclerView channelList, rowOneList, rowTwoList, rowThreeList;
	private TextView rowTitle1, rowTitle2, rowTitle3;
	private TextView rowNum1, rowNum2, rowNum3;
	/**
	 * Set to null on detach, so it exists only while the view is attached.
	 */
	private MainDemandPagePresenter demandPresenter;
	/** When set, item images are not loaded */
	private boolean skipImages = false;
	/**
	 * Used only by the two XML constructors; the three-argument constructor replaces it with the
	 * URL it is given.
	 */
	private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sjctOndemand&k=1&v=3&type=19&subjectId=54&indCatId=222985";
	/**
	 * Only the three-argument constructor sets this. While it is null, page switching and the
	 * home-item statistics call are skipped.
	 */
	private ViewPager viewPager;
	/**
	 * Holds the view that had focus just before changeViewPager switched pages.
	 */
	private View lastFocusedView;

	public MainDemandPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, dataUrl);
	}

	public MainDemandPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, dataUrl);
	}

	public MainDemandPageView(Context context, String dataUrl, ViewPager viewPager) {
		super(context);
		this.viewPager = viewPager;
		initView(context, dataUrl);
	}

	/**
	 * The order matters: the layout must be inflated before bindViews can find its children, and
	 * the presenter must be attached before setListeners triggers loadData, so the presenter has a
	 * view to call back.
	 */
	private void initView(Context context, String dataUrl) {
		this.context = context;
		this.dataUrl = dataUrl;
		setSmoothScrollingEnabled(true);//scroll smooth
		this.setVerticalScrollBarEnabled(false);

		LayoutInflater.from(this.context).inflate(R.layout.main_demand_pageview, this);
		demandPresenter = new MainDemandPagePresenter();
		demandPresenter.attachView(this);
		bindViews();
		setListeners();
	}

	private void bindViews() {
		channelList = (TvRecyclerView) findViewById(R.id.channelRecyclerView);
		rowOneList = (TvRecyclerView) findViewById(R.id.oneRecyclerView);
		rowTwoList = (TvRecyclerView) findViewById(R.id.twoRecyclerView);
		rowThreeList = (TvRecyclerView) findViewById(R.id.threeRecyclerView);
		rowTitle1 = (TextView) findViewById(R.id.rowTitle01);
		rowTitle2 = (TextView) findViewById(R.id.rowTitle02);
		rowTitle3 = (TextView) findViewById(R.id.rowTitle03);
		rowNum1 = (TextView) findViewById(R.id.rowNum01);
		rowNum2 = (TextView) findViewById(R.id.rowNum02);
		rowNum3 = (TextView) findViewById(R.id.rowNum03);

		// Adapters are bound to their lists here, but layout managers and setAdapter are applied
		// only in the data callbacks, so every list stays empty until its data arrives.
		channelAdapter = new ChannelAdapter(channelList);
		rowOneAdapter = new DemandRowAdapter(1, rowOneList);
		rowTwoAdapter = new DemandRowAdapter(2, rowTwoList);
		rowThreeAdapter = new DemandRowAdapter(3, rowThreeList);
	}

	private void setListeners() {
		channelAdapter.setOnItemListener(this);
		rowOneAdapter.setOnItemListener(this);
		rowTwoAdapter.setOnItemListener(this);
		rowThreeAdapter.setOnItemListener(this);
		channelList.setItemViewFocusSearchListener(this);
		rowOneList.setItemViewFocusSearchListener(this);
		rowTwoList.setItemViewFocusSearchListener(this);
		rowThreeList.setItemViewFocusSearchListener(this);
		// The load starts only after every adapter and list listener is registered, so items
		// created for the data already route their events here.
		loadData();
	}

	private void loadData() {
		demandPresenter.getDemandPageData(dataUrl);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check lets a repeated detach pass harmlessly. Dropping the presenter stops
		// further data callbacks into this view.
		if (demandPresenter != null) {
			demandPresenter.detachView();
			demandPresenter = null;
		}
	}

	@Override
	public void onItemFocusChanged(IRecyclerView parent, View itemView,
								   int position, boolean hasFocus) {
		// A focused item hides its mask overlay and marks its title selected; losing focus
		// restores both.
		View focusView = itemView.findViewById(R.id.maskView);
		View tvName = itemView.findViewById(R.id.tvName);
		if(hasFocus) {
			if (focusView != null) {
				focusView.setVisibility(View.INVISIBLE);
			}
			if (tvName != null) {
				tvName.setSelected(true);
			}
		}else {
			if (focusView != null) {
				focusView.setVisibility(View.VISIBLE);
			}
			if (tvName != null) {
				tvName.setSelected(false);
			}
		}
		// Only the three poster rows have counters; the channel grid has none. Focusing the third
		// item of a ten-item row one sets its label to "3 / 10".
		if(hasFocus) {
			switch (((TvRecyclerView) parent).getId()) {
				case R.id.oneRecyclerView: {
					rowNum1.setText((position+1) + " / " + rowOneAdapter.getItemCount());
					break;
				}
				case R.id.twoRecyclerView: {
					rowNum2.setText((position+1) + " / " + rowTwoAdapter.getItemCount());
					break;
				}
				case R.id.threeRecyclerView: {
					rowNum3.setText((position+1) + " / " + rowThreeAdapter.getItemCount());
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(IRecyclerView parent, View itemView,
							int position) {
		// Each branch stores a 1-based entry tag in AppUtil.playEnter, numbering the channel grid
		// as module 1 and the rows as modules 2 to 4. The channel branch does not call the
		// per-item click statistic. Every branch then opens the item's layout with its JSON URL.
		switch (((TvRecyclerView) parent).getId()) {
			case R.id.channelRecyclerView: {
				//点播入口模块
				AppUtil.playEnter = "点播_1_"+(position+1);
				if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "点播", "1_" + (position + 1), "", channelAdapter.getItemData(position).getTitle());
				IntentMap.startIntent(context, null, channelAdapter.getItemData(position).getLayout(), channelAdapter.getItemData(position).getJsonUrl(), null);
				break;
			}
			case R.id.oneRecyclerView: {
				AppUtil.playEnter = "点播_2_"+(position+1);
				WasuStatistics.getInstance().click(String.valueOf(rowOneAdapter.getItemData(position).getId()));
				if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "点播", "2_"+(position+1), String.valueOf(rowOneAdapter.getItemData(position).getId()), rowOneAdapter.getItemData(position).getTitle());
				IntentMap.startIntent(context, null, rowOneAdapter.getItemData(position).getLayout(), rowOneAdapter.getItemData(position).getJsonUrl(), null);
				break;
			}
			case R.id.twoRecyclerView: {
				AppUtil.playEnter = "点播_3_"+(position+1);
				WasuStatistics.getInstance().click(String.valueOf(rowTwoAdapter.getItemData(position).getId()));
				if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "点播", "3_"+(position+1), String.valueOf(rowTwoAdapter.getItemData(position).getId()), rowTwoAdapter.getItemData(position).getTitle());
				IntentMap.startIntent(context, null, rowTwoAdapter.getItemData(position).getLayout(), rowTwoAdapter.getItemData(position).getJsonUrl(), null);
				break;
			}

			case R.id.threeRecyclerView: {
				AppUtil.playEnter = "点播_4_"+(position+1);
				WasuStatistics.getInstance().click(String.valueOf(rowThreeAdapter.getItemData(position).getId()));
				if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "点播", "4_"+(position+1), String.valueOf(rowThreeAdapter.getItemData(position).getId()), rowThreeAdapter.getItemData(position).getTitle());
				IntentMap.startIntent(context, null, rowThreeAdapter.getItemData(position).getLayout(), rowThreeAdapter.getItemData(position).getJsonUrl(), null);
			}
		}
	}

	@Override
	public boolean onItemViewFocusSearch(IRecyclerView parent, View focused,
										 int itemCount, int position, KeyEvent event) {
		// Any action other than key-up, such as key-down or a repeat, on up or down means focus is
		// leaving the row, so its counter goes back to 0. Rows one and two reset in both
		// directions; row three resets only on up.
		if (event.getAction() != KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
			switch (((TvRecyclerView) parent).getId()) {
				case R.id.oneRecyclerView: {
					rowNum1.setText("0" + " / " + rowOneAdapter.getItemCount());
					break;
				}
				case R.id.twoRecyclerView: {
					rowNum2.setText("0" + " / " + rowTwoAdapter.getItemCount());
					break;
				}
			}
		}
		if (event.getAction() != KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && R.id.threeRecyclerView == ((TvRecyclerView) parent).getId()) {
			rowNum3.setText("0" + " / " + rowThreeAdapter.getItemCount());
		}
		// A true return consumes the key so the list does not move focus itself, and false lets
		// normal focus search go on.
		int parentId = ((TvRecyclerView) parent).getId();
		if (parentId == R.id.channelRecyclerView) {
			// the channel grid has two rows, so either of the last two items is in the last column
			if ((position + 1 == itemCount || position + 2 == itemCount) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
				changeViewPager(3);
				return true;
			} else if (position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
				changeViewPager(1);
				return true;
			}
			return false;
		}else {
			// The poster rows are single lines, so only the last item leads right to page 3. Only
			// the first item leads left to page 1, and it resets that row's counter first because
			// focus leaves the page.
			if (position + 1 == itemCount && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
				changeViewPager(3);
				return true;
			} else if (position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
				switch (parentId) {
					case R.id.oneRecyclerView: {
						rowNum1.setText("0" + " / " + rowOneAdapter.getItemCount());
						break;
					}
					case R.id.twoRecyclerView: {
						rowNum2.setText("0" + " / " + rowTwoAdapter.getItemCount());
						break;
					}
					case R.id.threeRecyclerView: {
						rowNum3.setText("0" + " / " + rowThreeAdapter.getItemCount());
						break;
					}
				}
				changeViewPager(1);
				return true;
			}
		}
		return false;
	}

	/**
	 * The currently focused view is recorded before the page change, and the page index is passed
	 * to setCurrentItem with smooth scrolling. Without a pager the call does nothing.
	 */
	public void changeViewPager(int position){
		if (viewPager != null) {
			lastFocusedView = findFocus();
			if (position==1)
				viewPager.setCurrentItem(position, true);
			else
				viewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void scrollToTop() {
		// Scrolls the whole page back to its top edge.
		fullScroll(FOCUS_UP);
	}

	@Override
	public void fling(int velocityY) {
		// The fling speed is scaled up twelvefold, so a 1000 px/s fling becomes 12000 px/s and
		// travels much farther.
		velocityY = velocityY * 12;
		super.fling(velocityY);
	}

	@Override
	public void getBody1DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList) {
		// In a horizontal GridLayoutManager the two spans are rows. Items 0 and 1 span both rows,
		// so each fills a whole column alone, and later items pair up top and bottom. With 6 items
		// the columns are [0], [1], [2,3], [4,5].
		GridLayoutManager channelDemandLayoutManager = new GridLayoutManager(context, 2);
		channelDemandLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		channelDemandLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position == 0 || 1 == position) {
					return 2;
				}
				return 1;
			}
		});
		channelList.setLayoutManager(channelDemandLayoutManager);
		channelList.setAdapter(channelAdapter);
		channelAdapter.setData(assetsDataModelList);
	}

	@Override
	public void getBody2DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList) {
		LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(context);
		linearLayoutManagerOne.setOrientation(LinearLayoutManager.HORIZONTAL);
		rowOneList.setLayoutManager(linearLayoutManagerOne);
		rowOneList.setAdapter(rowOneAdapter);
		// The first callback argument is shown as the row's title.
		rowTitle1.setText(totalItems);
		rowOneAdapter.setData(assetsDataModelList);
		// The counter reads "0 / n" until an item in the row gains focus.
		rowNum1.setText("0" + " / " + rowOneAdapter.getItemCount());
	}

	@Override
	public void getBody3DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList) {
		LinearLayoutManager linearLayoutManagerTwo = new LinearLayoutManager(context);
		linearLayoutManagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);
		rowTwoList.setLayoutManager(linearLayoutManagerTwo);
		rowTwoList.setAdapter(rowTwoAdapter);
		rowTitle2.setText(totalItems);
		rowTwoAdapter.setData(assetsDataModelList);
		rowNum2.setText("0" + " / " + rowTwoAdapter.getItemCount());
	}

	@Override
	public void getBody4DataSuccess(String totalItems, List<AssetsDataModel> assetsDataModelList) {
		LinearLayoutManager linearLayoutManagerThree = new LinearLayoutManager(context);
		linearLayoutManagerThree.setOrientation(LinearLayoutManager.HORIZONTAL);
		rowThreeList.setLayoutManager(linearLayoutManagerThree);
		rowThreeList.setAdapter(rowThreeAdapter);
		rowTitle3.setText(totalItems);
		rowThreeAdapter.setData(assetsDataModelList);
		rowNum3.setText("0" + " / " + rowThreeAdapter.getItemCount());
	}

	@Override
	public void firstRequestFocus(int direction) {
		// A null rectangle sends the request into the custom branch of
		// onRequestFocusInDescendants.
		onRequestFocusInDescendants(direction, null);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// The custom placement applies only when no previous focus rectangle is given. Down always
		// goes to the channel list; other directions depend on AppUtil.MAIN_PAGERVIEW_POSITION.
		// Value 1 focuses the first attached channel child, and value 3 focuses one in the last
		// attached column.
		if (previouslyFocusedRect == null) {
			if (direction == View.FOCUS_DOWN) {
				channelList.requestFocus(direction);
				return true;
			}
			if (1 == AppUtil.MAIN_PAGERVIEW_POSITION) {
				if (channelList != null && channelList.getChildAt(0) != null) {
					//下方父容器滚动顶部
					scrollTo(0, 0);
					channelList.getChildAt(0).requestFocus();
					return true;
				}
			}else if (3 == AppUtil.MAIN_PAGERVIEW_POSITION) {
				if (channelList != null && channelList.getChildCount() > 0) {
					//下方父容器滚动顶部
					scrollTo(0, 0);

					//获取需要输出的子view
					int childCount = channelList.getChildCount();
					int count = 0;
					// These are attached children, not adapter positions. If the attached children
					// start at item 0, 6 children give index 4, the top of the last column [4,5].
					// Five children give index 4 as well, a lone last item, and two children give
					// index 1.
					if (childCount > 2 && childCount % 2 == 0) {
						count = childCount - 2;

						//送到view处
						View focusChild = channelList.getChildAt(count);
						if (focusChild != null) {
							focusChild.requestFocus();
						}
					} else {
						count = childCount - 1;

						//送到view处
						View focusChild = channelList.getChildAt(count);
						if (focusChild != null) {
							focusChild.requestFocus();
						}
					}
					// Focus is claimed even if the chosen child is null, so the default search
					// never runs on this path.
					return true;
				}
			}
		}
		// Any other case, including calls with a rectangle, uses the normal ScrollView search.
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returns how far to scroll so the rectangle of a newly focused child stays at least
		// d_160dp inside the top and bottom of the visible area, unless it touches the content's
		// own edge.
		if (getChildCount() == 0) return 0;

		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;

		//添加一个screenTop，screenBottom缓冲距离
		int fadingEdge = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_160dp);

		// leave room at the top as long as rect isn't at very top
		if (rect.top > 0) {
			// Example: height 1000 at scrollY 0 with a 160 px margin gives a usable window of 160
			// to 840.
			screenTop += fadingEdge;
		}

		// leave room at the bottom as long as rect isn't at very bottom
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= fadingEdge;
		}

		int scrollYDelta = 0;

		// Continuing the example, a rect from 700 to 900 ends below 840 and starts below 160, and
		// its height of 200 fits, so the delta is 900 - 840 = 60.
		if (rect.bottom > screenBottom && rect.top > screenTop) {
			// need to move down to get it in view: move down just enough so
			// that the entire rectangle is in view (or at least the first
			// screen size chunk).

			if (rect.height() > height) {
				// just enough to get screen size chunk on
				scrollYDelta += (rect.top - screenTop);
			} else {
				// get entire rect at bottom of screen
				scrollYDelta += (rect.bottom - screenBottom);
			}

			// make sure we aren't scrolling beyond the end of our content
			int bottom = getChildAt(0).getBottom();
			// screenBottom already has the margin removed, so the cap is measured from the reduced
			// bottom. With content ending at 1500 the cap is 660, and min keeps 60.
			int distanceToBottom = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			// need to move up to get it in view: move up just enough so that
			// entire rectangle is in view (or at least the first screen
			// size chunk of it).

			if (rect.height() > height) {
				// screen size chunk
				scrollYDelta -= (screenBottom - rect.bottom);
			} else {
				// entire rect at top
				scrollYDelta -= (screenTop - rect.top);
			}

			// make sure we aren't scrolling any further than the top our content
			scrollYDelta = Math.max(scrollYDelta, -getScrollY());
		}
		return scrollYDelta;
	}

	/**
	 * Each instance reads its items through the outer field matching rowIndex. Since rowOneAdapter
	 * is built with index 1, and likewise for 2 and 3, every instance reads its own data.
	 */
	class DemandRowAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {
		int rowIndex = 0;

		public DemandRowAdapter(int rowIndex, TvRecyclerView recyclerView) {
			super(recyclerView);
			this.rowIndex = rowIndex;
		}

		@Override
		protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
			switch (rowIndex) {
				case 1: {
					// The picture URL is stored as the item view's tag. The poster is fetched only
					// when skipImages is false, while the title is always set.
					holder.itemView.setTag(rowOneAdapter.getItemData(position).getPicUrl());
					if (!skipImages) {
						FrescoImageFetcherModule.getInstance().attachImage(rowOneAdapter.getItemData(position).getPicUrl(), ((RowItemHolder) holder).posterView);
					}
					((RowItemHolder) holder).titleView.setText(rowOneAdapter.getItemData(position).getTitle());
					break;
				}

				case 2: {
					holder.itemView.setTag(rowTwoAdapter.getItemData(position).getPicUrl());
					if (!skipImages) {
						FrescoImageFetcherModule.getInstance().attachImage(rowTwoAdapter.getItemData(position).getPicUrl(), ((RowItemHolder) holder).posterView);
					}
					((RowItemHolder) holder).titleView.setText(rowTwoAdapter.getItemData(position).getTitle());
					break;
				}
				case 3: {
					holder.itemView.setTag(rowThreeAdapter.getItemData(position).getPicUrl());
					if (!skipImages) {
						FrescoImageFetcherModule.getInstance().attachImage(rowThreeAdapter.getItemData(position).getPicUrl(), ((RowItemHolder) holder).posterView);
					}
					((RowItemHolder) holder).titleView.setText(rowThreeAdapter.getItemData(position).getTitle());
					break;
				}
			}
		}

		@Override
		protected void setEmptyView(int emptyViewRes) {
		}

		@Override
		protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
			// Inflating with a null parent attaches nothing here, and the RecyclerView adds the
			// view itself.
			View viewItem = LayoutInflater.from(context).inflate(R.layout.item_home_demand, null);
			return new RowItemHolder(viewItem);
		}

		class RowItemHolder extends BaseFocusRecyclerViewHolderTv {
			public ImageView posterView;
			public TextView titleView;

			public RowItemHolder(View itemView) {
				// Passing the adapter's parent and item listener lets this holder report focus and
				// clicks back to the outer view, which setListeners registered before any data
				// arrived.
				super(itemView, DemandRowAdapter.this.getItemParent(), DemandRowAdapter.this.getItemListener());
				this.posterView = (ImageView) itemView.findViewById(R.id.ivPic);
				this.titleView = (TextView) itemView.findViewById(R.id.tvName);
			}

			@Override
			protected View getView() {
				return null;
			}
		}
	}

	class ChannelAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {
		/**
		 * The poster size is read once from dimension resources and passed to every resized image
		 * request for this grid.
		 */
		final int posterWidth, posterHeight;

		public ChannelAdapter(TvRecyclerView recyclerView) {
			super(recyclerView);
			posterWidth = (int) context.getResources().getDimension(R.dimen.d_180dp);
			posterHeight = (int) context.getResources().getDimension(R.dimen.d_244dp);
		}

		@Override
		protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
			holder.itemView.setTag(getItemData(position).getPicUrl());
			if (!skipImages) {
				FrescoImageFetcherModule.getInstance().attachImageResize(getItemData(position).getPicUrl(), ((ChannelItemHolder) holder).posterView, posterWidth, posterHeight);
			}
			// Channel items have no visible title, so the title goes into the content description
			// instead.
			holder.itemView.setContentDescription(getItemData(position).getTitle());
		}

		@Override
		protected void setEmptyView(int emptyViewRes) {
		}

		@Override
		protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup parent, int viewType) {
			View viewItem = LayoutInflater.from(context).inflate(R.layout.item_home_recom_span, null);
			return new ChannelItemHolder(viewItem);
		}

		class ChannelItemHolder extends BaseFocusRecyclerViewHolderTv {
			ImageView posterView;

			public ChannelItemHolder(View itemView) {
				super(itemView, ChannelAdapter.this.getItemParent(), ChannelAdapter.this.getItemListener());
				posterView = (ImageView) itemView.findViewById(R.id.ivPic);
			}

			@Override
			protected View getView() {
				return null;
			}
		}
	}

	/**
	 * No progress indicator is shown, and the method has no effect.
	 */
	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * The error is discarded, so lists whose data never arrived stay empty.
	 */
	@Override
	public void getDataError(Throwable e) {
	}
}
