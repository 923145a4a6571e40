/*
 * Shows one tab as a vertical RecyclerView of recommendation rows, fed by a presenter. initData
 * stores the tab settings and requests the page. onGetShortVideoData then builds a RowsAdapter
 * from the body list, with an optional banner header and a footer. The adapter constructor loads
 * each row from WasuCacheModule under cacheKey plus the row index, or asks the presenter for it;
 * replies arrive in onGetRowShortVideoData, which stores the row in rowData and refreshes its
 * position. Binding picks a nested grid layout and adapter from each row's layout string. Focus
 * entering the list is passed on to a visible row, and Back scrolls to the top.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.shortvideo.ShortVideoContract;
import com.nornezo.cs.business.shortvideo.ShortVideoPresenterImpl;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.ShortVideoDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.recyclerview.adapter.BaseVerticalItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.BrandsAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.ChinaBlueItemAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.HomeDemandAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialEightAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialFourAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialNineAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialTenAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SpecialVerticalSixAdapter;
import com.nornezo.cs.widget.recyclerview.adapter.SubjectAdapter;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.HeaderLinearLayoutManager;

public class ShortVideoView extends MainItemView implements ShortVideoContract.ShortVideoView, View.OnFocusChangeListener {

	private Context context;
	private RecyclerView recyclerView;
	private ShortVideoContract.ShortVideoPresenter presenter;
	private LinearLayoutManager layoutManager;
	private RowsAdapter adapter;
	/**
	 * Keyed by zero-based row index, not adapter position: true after a row reply, false after a
	 * row error.
	 */
	private SparseArray<Boolean> rowLoadState = new SparseArray<>();
	/**
	 * Row models keyed by zero-based row index, filled from the cache in loadRow or by presenter
	 * replies, and read in bindHolder.
	 */
	private SparseArray<RecommendRowDataModel> rowData = new SparseArray<>();
	/**
	 * Set by the RowsAdapter constructor to the body list size; it is also handed to most nested
	 * row adapters.
	 */
	private int rowCount;
	private String dataUrl;
	private int channelId;
	private String cacheKey;
	private String tabName;
	/**
	 * Holds the showTitleBar flag from initData and is passed on to RecFooterView.
	 */
	private boolean showFooter;

	/**
	 * Every constructor sets context and creates the presenter that initData and loadRow call.
	 */
	public ShortVideoView(@NonNull Context context) {
		super(context);
		this.context = context;
		presenter = new ShortVideoPresenterImpl(this);
		initView();
	}

	public ShortVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		presenter = new ShortVideoPresenterImpl(this);
		initView();
	}

	public ShortVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		presenter = new ShortVideoPresenterImpl(this);
		initView();
	}

	/**
	 * The presenter is created in every constructor, so the contract's setter ignores its
	 * argument.
	 */
	@Override
	public void setPresenter(ShortVideoContract.ShortVideoPresenter presenter) {
	}

	@Override
	public void showLoadingView() {

	}

	@Override
	public void hideLoadingView() {

	}

	/**
	 * The item animator is removed, so the notifyItemChanged calls from row replies redraw rows
	 * without a change animation; the scroll listener reports the first visible position to
	 * PrintUtil on every scroll.
	 */
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.recyclerview_container, this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_container);
		recyclerView.setOnFocusChangeListener(this);
		layoutManager = new HeaderLinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(null);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				PrintUtil.scrollFifthItem(layoutManager.findFirstVisibleItemPosition());
			}
		});
	}

	public void initData(String url, int channelId, String cacheKey, String tabName, boolean showTitleBar) {
		this.channelId = channelId;
		this.cacheKey = cacheKey;
		this.dataUrl = url;
		this.tabName = tabName;
		this.showFooter = showTitleBar;
		// The page reply arrives in onGetShortVideoData; rows are fetched only after that, when
		// the adapter is built.
		presenter.requestData(url);
	}

	/**
	 * The id is used as a focus direction with no source rectangle, so only View.FOCUS_DOWN
	 * focuses the list directly; other values go to the default search.
	 */
	public void firstRequestFocus(int id) {
		onRequestFocusInDescendants(id, null);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// With no source rectangle and downward entry, the RecyclerView itself takes focus, which
		// fires onFocusChange to move it on to a row.
		if (previouslyFocusedRect == null && direction == View.FOCUS_DOWN && recyclerView != null) {
			recyclerView.requestFocus();
			return true;
		} else {
			return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		}
	}

	public void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
			// The context is cast to ActivityMain, so this view must be hosted by that activity;
			// the list is focused only when the tab bar refuses focus.
			if (!((ActivityMain) context).mainTabBarRequestFocus()) {
				//没有找到焦点，手动找焦点
				recyclerView.requestFocus();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of Back is consumed here; it scrolls to the top, and the matching up
		// event goes through the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			scrollToTop();
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public void onGetShortVideoData(ShortVideoDataModel shortVideoDataModel) {
		// The footer is built on every reply, even one that returns early below; a header exists
		// only when the data carries a banner.
		RecFooterView convertView = new RecFooterView(context, this, tabName, channelId, cacheKey, showFooter);
		ShortVideoHeaderView headerView = null;
		if (shortVideoDataModel.getData() != null && shortVideoDataModel.getData().getBanner() != null) {
			headerView = new ShortVideoHeaderView(context, shortVideoDataModel.getData().getBanner(), channelId, cacheKey);
		}
		// Null data or body leaves any earlier adapter in place; on a first load the list stays
		// empty.
		if (shortVideoDataModel.getData() == null || shortVideoDataModel.getData().getBody() == null) return;
		// Constructing the adapter immediately loads or requests every row.
		adapter = new RowsAdapter(shortVideoDataModel.getData().getBody(), context);
		adapter.setHasStableIds(true);
		// Header and footer are set before setAdapter so that the first layout already sees the
		// shifted positions and view types.
		adapter.setHeaderView(headerView);
		adapter.setFooterView(convertView);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected WasuBanner getBanner() {
		return null;
	}

	@Override
	public void onGetRowShortVideoData(RecommendRowDataModel model, int row) {
		// Only presenter replies enter rowLoadState, both successes and errors. Each success
		// refreshes its own row.
		rowLoadState.put(row, true);
		rowData.put(row, model);
		if (adapter != null) {
			// With a header, row 2 is refreshed at position 3. A reply that arrives while adapter
			// is still null only fills rowData, and the row shows it when it is first bound.
			adapter.notifyItemChanged(adapter.headerView != null ? row + 1 : row);
		}
	}

	@Override
	public void onGetRowOnError(int row) {
		// rowData stays empty for this row, so the next bind of that row calls loadRow and
		// requests it again.
		rowLoadState.put(row, false);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int i = v.getId();
		// Only the RecyclerView is registered with this listener, so this branch handles focus
		// landing on the container itself.
		if (i == R.id.recyclerview_container) {
			if (hasFocus) {
				// With no adapter or no items, focus stays on the container.
				if (adapter == null || adapter.getItemCount() == 0) {
					return;
				}
				RecyclerView.ViewHolder firstHolder = recyclerView
						.findViewHolderForAdapterPosition(
								layoutManager.findFirstVisibleItemPosition());
				if (firstHolder != null) {
					View child = firstHolder.itemView;
					// When the list is scrolled to its end, for example 7 items with positions 5
					// and 6 both fully visible, focus goes to the first fully visible item.
					if (layoutManager
							.findFirstCompletelyVisibleItemPosition() == adapter
							.getItemCount() - 2
							&& layoutManager.findLastCompletelyVisibleItemPosition() == adapter
							.getItemCount() - 1) {
						recyclerView
								.findViewHolderForAdapterPosition(
										layoutManager
												.findFirstCompletelyVisibleItemPosition()).itemView
								.requestFocus();
					} else {
						// If the first visible item still shows more than 2 px, for example bottom
						// 40, it is focused; if it is scrolled almost away, for example bottom 1,
						// the next position is focused.
						if (child.getBottom() > 2) {
							recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()).itemView.requestFocus();
						} else {
							recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition() + 1).itemView.requestFocus();
						}
					}
				}
			}
		}
	}

	/**
	 * When a header is set, position 0 is the header; when a footer is set, the last position is it.
	 * Rows take positions 1..rowCount: rowCount 5 with both gives 7 items, and row index =
	 * position - 1.
	 */
	private class RowsAdapter extends RecyclerView.Adapter {
		private Context context;
		private ShortVideoDataModel.DataBean.BodyBean body;
		/**
		 * Overwritten on each bind and read only within that bindHolder call.
		 */
		ShortVideoDataModel.DataBean.RecommendRowBean rowBean;
		private View footerView;
		private View headerView;

		RowsAdapter(ShortVideoDataModel.DataBean.BodyBean body, Context context) {
			this.body = body;
			this.context = context;
			// Writes the outer rowCount, which getItemCount and the nested adapters then use.
			rowCount = body.getList().size();
			for (int i = 0; i < rowCount; i++) {     // 取Tab栏位 推荐行数据
				loadRow(i);
 			}
		}

		/**
		 * The cache key is cacheKey followed by the row index, for example "tab" and row 3 give
		 * "tab3". A hit parses the row into rowData synchronously without a notify; a miss
		 * requests the row's jsonUrl, which is answered through onGetRowShortVideoData or
		 * onGetRowOnError.
		 */
		private void loadRow(int i) {
			if (WasuCacheModule.getInstance().getAsString(cacheKey+i) != null) {
				String root = WasuCacheModule.getInstance().getAsString(cacheKey+i);
				rowData.put(i, JsonUtil.fromJson(root, RecommendRowDataModel.class));
			} else {
				presenter.requestRowData((body.getList().get(i)).getJsonUrl(), i);
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so ids stay stable only while the row count and the
			// header presence stay unchanged.
			return position;
		}

		// 拿到 header & footer view 对象
		void setHeaderView(View headerView) {
			this.headerView = headerView;
		}

		private void setFooterView(View footerView) {
			this.footerView = footerView;
		}

		class RowViewHolder extends RecyclerView.ViewHolder {
			private RowRecyclerView rowRecyclerView;
			private TextView areaNameView;
			private TextView topicView;
			private SimpleDraweeView logoView;

			public RowViewHolder(View itemView) {
				super(itemView);
				// Non-recyclable holders are not reused for other positions, so each row keeps the
				// nested list and adapter that were set on it.
				setIsRecyclable(false);
				// Header and footer holders wrap the supplied views and look up no child views, so
				// their fields stay null; bindHolder returns before it touches them.
				if (itemView == RowsAdapter.this.headerView) {
					return;
				}
				if (itemView == RowsAdapter.this.footerView) {
					return;
				} else {
					itemView.setFocusable(true);
					areaNameView = (TextView) itemView.findViewById(R.id.area_name);
					topicView = (TextView) itemView.findViewById(R.id.topic);
					logoView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
					rowRecyclerView = (RowRecyclerView) itemView.findViewById(R.id.recyclerview_row);
					logoView.setVisibility(GONE);
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			// With neither header nor footer every position is a row. Position 0 is type 0 when a
			// header exists and the last position is type 2 when a footer exists.
			if (headerView == null && footerView == null) {
				return 1;
			}
			if (headerView != null && position == 0) {
				return 0;
			} else if (footerView != null && (position + 1) == this.getItemCount()) {
				return 2;
			} else
				return 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because createHolder returns only RowViewHolder, including for the
			// header and footer.
			bindHolder((RowViewHolder) holder, position);
		}

		public RowViewHolder createHolder(ViewGroup parent, int viewType) {
			// The header and footer are single view instances that are wrapped rather than
			// inflated, so each is shown at only one position.
			if (this.headerView != null && viewType == 0) {
				return new RowViewHolder(this.headerView);
			}
			if (this.footerView != null && viewType == 2) {
				return new RowViewHolder(this.footerView);
			}
			// Inflated against the parent for its layout params but not attached; RecyclerView
			// adds it itself.
			View vitem = LayoutInflater.from(context).inflate(R.layout.item_horizontal_recycler, parent, false);
			return new RowViewHolder(vitem);
		}

		public void bindHolder(RowViewHolder holder, int position) {
			// Header and footer carry no row data to bind.
			if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
				return;
			} else {
				// The row index is the layout position minus one when there is a header, for
				// example position 3 gives row 2.
				int adapterPostion = getRowIndex(holder);
				// A row with no data yet triggers a load and stays empty until a later
				// refresh.
				if (rowData.get(adapterPostion) == null) {
					loadRow(adapterPostion);
				} else {
					final RecommendRowDataModel rowDataModel = rowData.get(adapterPostion);
					// A row that loaded with no items is hidden, but it still occupies its adapter
					// position.
					if (rowDataModel.getData() == null || rowDataModel.getData().getList() == null || rowDataModel.getData().getList().size() == 0) {
						holder.itemView.setVisibility(View.GONE);
					} else {
						rowBean = body.getList().get(adapterPostion);
						FocusGridLayoutManager layoutManager1;
						// The layout string sets the nested grid's span count and adapter. Each
						// nested adapter gets the row model, the nested list, channelId, a key of
						// cacheKey + "_" + title, and the outer position; all except
						// SubjectAdapter also get rowCount. The Rec_Mould cases build their own
						// FocusGridLayoutManager, and only Rec_Mould_Nine scrolls horizontally,
						// with 2 spans.
						switch (rowBean.getLayout()) {
							case "Horizontal_Six":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 6));
								HomeDemandAdapter demandAdapter = new HomeDemandAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(demandAdapter);
								break;
							case "Grid_Six":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 3));
								BrandsAdapter brandsAdapter = new BrandsAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(brandsAdapter);
								break;
							case "Vertical_Six":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 6));
								BaseVerticalItemAdapter baseVerticalItemAdapter = new BaseVerticalItemAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(baseVerticalItemAdapter);
								break;
							case "Special_Vertical_Six":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 6));
								SpecialVerticalSixAdapter specialVerticalSixAdapter = new SpecialVerticalSixAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialVerticalSixAdapter);
								break;
							case "Horizontal_Four":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 4));
								ChinaBlueItemAdapter chinaBlueItemAdapter = new ChinaBlueItemAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(chinaBlueItemAdapter);
								break;
							case "Horizontal_Three":
								holder.rowRecyclerView.setLayoutManager(createLayoutManager(context, rowDataModel.getData().getList().size(), 3));
								SubjectAdapter subjectAdapter = new SubjectAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position);
								holder.rowRecyclerView.setAdapter(subjectAdapter);
								break;
							case "Rec_Mould_Six":
								layoutManager1 = new FocusGridLayoutManager(context, 4);
								layoutManager1.setOrientation(FocusGridLayoutManager.VERTICAL);
								holder.rowRecyclerView.setLayoutManager(layoutManager1);
								SpecialSixAdapter specialSixAdapter = new SpecialSixAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialSixAdapter);
								break;
							case "Rec_Mould_Four":
								layoutManager1 = new FocusGridLayoutManager(context, 3);
								layoutManager1.setOrientation(FocusGridLayoutManager.VERTICAL);
								holder.rowRecyclerView.setLayoutManager(layoutManager1);
								SpecialFourAdapter specialFourAdapter = new SpecialFourAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialFourAdapter);
								break;
							case "Rec_Mould_Eight":
								layoutManager1 = new FocusGridLayoutManager(context, 6);
								layoutManager1.setOrientation(FocusGridLayoutManager.VERTICAL);
								holder.rowRecyclerView.setLayoutManager(layoutManager1);
								SpecialEightAdapter specialEightAdapter = new SpecialEightAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialEightAdapter);
								break;
							case "Rec_Mould_Ten":
								layoutManager1 = new FocusGridLayoutManager(context, 6);
								layoutManager1.setOrientation(FocusGridLayoutManager.VERTICAL);
								holder.rowRecyclerView.setLayoutManager(layoutManager1);
								SpecialTenAdapter specialTenAdapter = new SpecialTenAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialTenAdapter);
								break;
							case "Rec_Mould_Nine":
								layoutManager1 = new FocusGridLayoutManager(context, 2);
								layoutManager1.setOrientation(FocusGridLayoutManager.HORIZONTAL);
								holder.rowRecyclerView.setLayoutManager(layoutManager1);
								SpecialNineAdapter specialNineAdapter = new SpecialNineAdapter(context, rowDataModel, holder.rowRecyclerView, channelId, cacheKey+"_"+rowBean.getTitle(), position, rowCount);
								holder.rowRecyclerView.setAdapter(specialNineAdapter);
								break;
							default:
								WLog.d("ShortVideoView","skip layout item:"+rowBean.getLayout().toString());
								// The row is hidden, but its title and summary are still set
								// below.
								holder.itemView.setVisibility(GONE);
						}
						// Title and summary views are made visible here when present, and this
						// code never hides them again.
						if (rowBean.getTitle() != null) {
							holder.areaNameView.setVisibility(VISIBLE);
							holder.areaNameView.setText(rowBean.getTitle());
						}
						if (rowBean.getSummary() != null) {
							holder.topicView.setVisibility(VISIBLE);
							holder.topicView.setText(rowBean.getSummary());
						}
					}
				}
			}
		}

		/**
		 * Builds a vertical FocusGridLayoutManager whose span count alone sets the columns of the
		 * nested row list.
		 */
		private RecyclerView.LayoutManager createLayoutManager(Context context, int size, int spanCount) {
			final FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(context, spanCount);
			layoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
			return layoutManager;
		}

		@Override
		public int getItemCount() {
			// A null body gives 0 items; otherwise rowCount plus one for each of the header and
			// footer that is present, for example 5 rows with a header only gives 6.
			if (headerView == null && footerView == null) {
				return body != null? rowCount:0;
			} else if (headerView == null) {
				return body != null? rowCount+1:0;
			} else if (footerView == null) {
				return body != null? (rowCount+1):0;
			} else {
				return body != null ? (rowCount + 2):0;
			}
		}

		int getRowIndex(RowViewHolder holder) {
			// Uses the layout position, so the result matches what is currently laid out rather
			// than pending adapter changes.
			int index = holder.getLayoutPosition();
			if (headerView != null) {
				index -= 1;
			}
			return index;
		}
	}
}
