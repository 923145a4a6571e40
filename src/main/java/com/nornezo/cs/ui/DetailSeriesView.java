/*
 * Shows a program's episode numbers in pages of 30, each page a GridView inside a ViewPager, with
 * DetailSeriesSetView acting as a page selector that is kept in step with the pager in both
 * directions. Page 0 is treated as already loaded; any other page is fetched through
 * DataFetchModule the first time it is selected, and mDemandProgram.updateIndex records which
 * pages have data. Tapping an item passes the episode number it displays to onSeriesListener. The
 * opening page and selection come from where historyEpisode sits in the program's series list, and
 * every key event restarts a 5-second timer that dismisses the attached dialog.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.widget.DetailSeriesSetView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DetailSeriesView extends LinearLayout {
	protected static final String TAG = "DialogWithSeries";
	public DemandProgram mDemandProgram;
	private onSeriesListener listener;
	private int totalSeries;
	private final int pageSize = 30;
	/**
	 * Set when the history episode lies beyond page 0, so its selection is applied only once that
	 * page's grid has an adapter; cleared after use.
	 */
	private boolean selectionDelayed = false;
	/**
	 * Retry budget shared by all page fetches, reset to 3 only after a successful load.
	 */
	private int retryCount = 3;
	private GridView currentGrid;
	Dialog dialog;

	private int historyEpisode = -1;

	View[] pageViews;

	ArrayList<View> pageViewList = new ArrayList<>();
	ArrayList<String> pageTitles = new ArrayList<>();

	private DetailSeriesSetView seriesSetView;
	ViewPager viewPager;

	public DetailSeriesView(Context context, int totalSeries, DemandProgram mDemandProgram, int historyEpisode,
			onSeriesListener listener) {
		super(context);

		WLog.i(TAG, "totalSeries=" + totalSeries + ",mHistory_episode=" + historyEpisode);
		this.listener = listener;
		this.totalSeries = totalSeries;
		this.historyEpisode = historyEpisode;
		this.mDemandProgram = mDemandProgram;
		initViews(context);
	}

	public DetailSeriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailSeriesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	int currentPage = 0;

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialog_with_series, this, true);

		int viewsize;

		// Page count is the ceiling of totalSeries / 30; for example 65 episodes give 2 full pages
		// plus 1 partial, so 3 pages, and 60 give 2.
		if (totalSeries % 30 == 0) {
			viewsize = totalSeries / 30;
		} else {
			viewsize = totalSeries / 30 + 1;
		}

		WLog.i(TAG, "init viewsize=" + viewsize);
		pageViews = new View[viewsize];

		// Per-page load flags live on the program rather than the view: 0 means not fetched,
		// nonzero means loaded. They are allocated only when absent, so pages loaded by an earlier
		// instance stay marked.
		if (mDemandProgram.updateIndex == null) {
			mDemandProgram.updateIndex = new int[viewsize];
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(2);
		seriesSetView = (DetailSeriesSetView) findViewById(R.id.detail_series_set);
		seriesSetView.setDemandProgram(mDemandProgram);

		pageViewList.clear();
		for (int i = 0; i < viewsize; i++) {
			pageViews[i] = LayoutInflater.from(context).inflate(R.layout.item_viewpager_detail_series, null);

			// The inflated item layout is cast straight to GridView, so its root must be a
			// GridView.
			final GridView grid = (GridView) pageViews[i];
			final int count = viewsize;

			grid.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// the key is consumed when it jumps to the second row or hits the last episode
					boolean ret = true;

					// Remembers the selected cell in the grid's tag so onPageSelected can restore
					// it when this page is shown again.
					grid.setTag(grid.getSelectedItemPosition());
					// Right on cell 14 is moved to cell 15 by hand, which the existing comment
					// describes as the jump to the second row, and only when the grid has more
					// than 15 items.
					if (event.getAction() == KeyEvent.ACTION_DOWN && grid.getAdapter().getCount() > 15
							&& grid.getSelectedItemPosition() == 14 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						grid.setSelection(15);
					} else {
						int currentPage = viewPager.getCurrentItem();
						int selectedIndex = grid.getSelectedItemPosition();
						// Index of the last cell on the current page, meaningful on the last page;
						// with 65 episodes on page 2 it is 65 - 60 - 1 = 4.
						int totalRestSeries = totalSeries - currentPage * 30 - 1;

						// Only on the last page does Right on the last cell get consumed on key
						// down, so focus cannot move past the final episode; every other key
						// returns false and is left to the grid.
						if (count == currentPage + 1)
							if ((selectedIndex == totalRestSeries)
									&& event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {

								ret = true;
							} else {
								ret = false;
							}
						else

						{
							ret = false;
						}
					}

					return ret;
				}
			});
			((GridView) pageViews[i]).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 点击事件
					if (listener != null) {
						// The value passed on is parsed from the cell's displayed text, so it is
						// the series list entry rather than the grid position.
						TextView textView = (TextView) view.findViewById(R.id.item_series_num);
						WLog.i(TAG, "num=" + Integer.valueOf(textView.getText().toString()));
						listener.onChoice(Integer.valueOf(textView.getText().toString()));
					}

				}
			});

			pageViewList.add(pageViews[i]);
			pageTitles.add((i * 30 + 1) + "-" + ((i + 1) * 30 + 1));
		}

		// Serves the views prebuilt above: instantiateItem adds the same instance and destroyItem
		// removes it, which is why isViewFromObject compares by identity.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pageViewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViewList.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViewList.get(position));
				return pageViewList.get(position);
			}
		});

		// Replaces the pager's scroller so every page change animates in 300 ms.
		ViewPagerScroller scroller = new ViewPagerScroller(context);
		scroller.setScrollDuration(300);
		scroller.initViewPagerScroll(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				WLog.i(TAG,
						"onPageSelected arg0=" + position + ",mDemandProgram.updateIndex[arg0]="
								+ mDemandProgram.updateIndex[position] + ",setSelectionDelay=" + selectionDelayed);

				// An unloaded page is hidden while it is fetched; loadSeriesInfo makes it visible
				// again whether the fetch succeeds or fails.
				if (mDemandProgram.updateIndex[position] == 0) {
					pageViews[position].setVisibility(View.INVISIBLE);
					loadSeriesInfo(position);
				} else {
					currentGrid = (GridView) pageViews[position];
					currentGrid.setAdapter(new SeriesGridAdapter(position));
					if (selectionDelayed) {
						currentGrid.setSelection(getHistoryIndex() % 30);
						selectionDelayed = false;
					}
				}

				seriesSetView.changePage(position);

				// Restores the cell remembered by the key listener when the user returns to a
				// page.
				if (pageViews[position].getTag() != null) {
					Object tag = pageViews[position].getTag();
					GridView gridView = (GridView) pageViews[position];
					gridView.setSelection((Integer) tag);
				}
			}
		});

		// Page 0 is marked loaded here, so its series are expected to already be in
		// mDemandProgram.
		mDemandProgram.updateIndex[0] = 1;

		seriesSetView.setItemNum(viewsize, totalSeries);
		seriesSetView.setItemChangedListner(new DetailSeriesSetView.ItemChangedListner() {

			@Override
			public void ItemChanged(int item) {
				viewPager.setCurrentItem(item);

			}
		});

		// The grid for the history episode's page gets its adapter before the pager is moved to
		// that page.
		currentGrid = (GridView) pageViews[getHistoryIndex() / 30];
		currentGrid.setAdapter(new SeriesGridAdapter(getHistoryIndex() / 30));

		// A historyEpisode of 0 or less, or an episode not found in the list, lands on page 0,
		// cell 0.
		if (historyEpisode > 0) {
			int index = getHistoryIndex();
			if (index == 0) {
				resetSelection();
			} else {

				// For index 37 the page is 1 and the cell 37 % 30 = 7 is selected later by
				// onPageSelected or loadSeriesInfo; indexes under 30 are selected immediately.
				if (index / 30 > 0) {
					selectionDelayed = true;
				} else if (index / 30 == 0) {
					currentGrid.setSelection(index);
				} else {

					WLog.e(TAG, "诡异的异常");
					index = 0;
				}

				viewPager.setCurrentItem(index / 30);
				seriesSetView.setItemSelected(index / 30);
			}
		} else {
			resetSelection();
		}

		// Starts the idle timer; dispatchKeyEvent restarts it on every key.
		handler.postDelayed(dismissTask, 5000);
	}

	/**
	 * Linear search for the position of historyEpisode in the series list, returning 0 when it is
	 * absent.
	 */
	private int getHistoryIndex() {
		ArrayList<Integer> serieslist = mDemandProgram.getDetailSeriesSet().getSerieslist();
		for (int i = 0; i < serieslist.size(); i++) {
			if (historyEpisode == serieslist.get(i)) {
				return i;
			}

		}

		return 0;
	}

	private void resetSelection() {
		viewPager.setCurrentItem(0);
		currentGrid.setSelection(0);
		seriesSetView.setItemSelected(0);
	}

	private class SeriesGridAdapter extends BaseAdapter {
		int pageIndex;

		public SeriesGridAdapter(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public int getCount() {
			// Full pages hold 30 items and the last holds the rest; with 65 episodes page 2 holds
			// 65 - 60 = 5.
			return (totalSeries - pageIndex * 30 <= 30) ? totalSeries - pageIndex * 30 : 30;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_series, null);
			}

			TextView episodeNum = ((TextView) convertView.findViewById(R.id.item_series_num));
			// Reads entry pageIndex * 30 + position, so the series list must already hold that
			// page's entries, which loadSeriesInfo adds before marking the page loaded.
			episodeNum.setText(String.valueOf(mDemandProgram.getDetailSeriesSet().getSerieslist()
					.get(pageIndex * 30 + position)));
			TextView updateNum = ((TextView) convertView.findViewById(R.id.item_series_update));
			if (mDemandProgram.isNewUpdate(Integer.parseInt(episodeNum.getText().toString()))) {
				updateNum.setVisibility(View.VISIBLE);
			} else {
				updateNum.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	public static interface onSeriesListener {
		public void onChoice(int choice);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Rescheduling on each key event means the dialog closes after 5 seconds with no key
		// input.
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask, 5000);
		return super.dispatchKeyEvent(event);
	}

	Handler handler = new Handler();

	private Runnable dismissTask = new Runnable() {

		@Override
		public void run() {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Ignores any duration the caller asks for and always scrolls for scrollDuration.
	 */
	public class ViewPagerScroller extends Scroller {
		private int scrollDuration = 2000;

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		public void setScrollDuration(int duration) {
			this.scrollDuration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		/**
		 * Swaps in this scroller through ViewPager's private mScroller field; if reflection fails
		 * the stack trace is printed and the default scroller stays.
		 */
		public void initViewPagerScroll(ViewPager viewPager) {
			try {
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				mScroller.set(viewPager, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void loadSeriesInfo(final int position) {
		// Page numbers in the request are 1-based and the page size of 30 matches the grid paging.
		final String url = mDemandProgram.getDetailUrl() + "&page=" + (position + 1) + "&psize=30";

		DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {

			@Override
			public void onObjectGet(int retcode, String content, ObjectBase contentObj) {
				WLog.i(TAG, "arg0=" + position + ",retcode=" + retcode);

				// Return codes 3 and 5 are retried while the shared budget lasts; any other
				// nonzero code, or running out of retries, shows the grid again with the page
				// still unmarked, so selecting it later fetches again.
				if ((retcode == 3 || retcode == 5) && retryCount > 0) {
					DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, this);
					retryCount--;
				} else {
					if (retcode != 0) {
						pageViews[position].setVisibility(View.VISIBLE);
						return;
					} else {
						// On success the grid gets its adapter, applies any pending history
						// selection, merges the fetched series into mDemandProgram and marks the
						// page loaded.
						currentGrid = (GridView) pageViews[position];
						currentGrid.setAdapter(new SeriesGridAdapter(position));
						if (selectionDelayed) {
							currentGrid.setSelection(getHistoryIndex() % 30);
							selectionDelayed = false;
						}

						pageViews[position].setVisibility(View.VISIBLE);
						retryCount = 3;
						mDemandProgram.addPlaySeriesInfo((DemandProgram) contentObj);

						mDemandProgram.updateIndex[position] = 1;
					}

				}
			}
		};

		WLog.i(TAG, "url=" + url);
		DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class, listener);
	}
}
