/*
 * Shows a program's episodes as pages of 30 numbered cells for remote-control navigation: a
 * ViewPager holds one GridView per page, and a DetailSeriesSetView strip lets the user jump
 * between pages. Pages whose mDemandProgram.updateIndex flag is 0 are fetched through
 * DataFetchModule when selected; a flag of 1 means the page's entries are already in the program's
 * series list. Clicking a cell passes that cell's episode number to onSeriesListener. Each key
 * event restarts a five-second timer that dismisses the attached Dialog. setupViews runs from the
 * listener constructor or from initData, and it needs a non-null DemandProgram.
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

public class NewDetailSeriesView extends LinearLayout {
	final static protected String TAG = "NewDetailSeriesView";

	private DetailSeriesSetView seriesSetView;
	ViewPager viewPager;
	private GridView currentGrid;

	View[] pageViews;
	Dialog dialog;

	/**
	 * Page size used for the page count, for each grid's item count and for the psize parameter of
	 * page requests.
	 */
	private final int pageSize = 30;
	/**
	 * Set when the history episode lies on a page after the first; the matching cell is selected
	 * once that page's adapter is attached, then the flag is cleared.
	 */
	private boolean setSelectionDelay = false;
	/**
	 * One retry budget shared by all page loads; it is reset to 3 only after a successful load.
	 */
	private int retryCount = 3;

	ArrayList<View> pageViewList = new ArrayList<View>();
	ArrayList<String> pageTitles = new ArrayList<String>();

	Context context;
	public DemandProgram mDemandProgram;

	private onSeriesListener listener;
	private int totalSeries;
	/**
	 * Values of 0 or less mean there is no history, so the picker starts on the first cell of the
	 * first page.
	 */
	private int historyEpisode = -1;

	public NewDetailSeriesView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public NewDetailSeriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewDetailSeriesView(Context context, int totalSeries,
			DemandProgram mDemandProgram, int mEpisode,
			onSeriesListener listener) {
		super(context);
		this.context = context;
		WLog.i(TAG, "totalSeries=" + totalSeries + ",mHistory_episode="
				+ mEpisode);
		this.listener = listener;
		this.totalSeries = totalSeries;
		this.historyEpisode = mEpisode;
		this.mDemandProgram = mDemandProgram;
		setupViews();
	}

	/**
	 * Same setup as the listener constructor, for instances created from a layout with the
	 * two-argument constructors.
	 */
	public void initData(Context context, int totalSeries,
			DemandProgram mDemandProgram, int mEpisode,
			onSeriesListener listener) {
		this.context = context;
		this.listener = listener;
		this.totalSeries = totalSeries;
		this.historyEpisode = mEpisode;
		this.mDemandProgram = mDemandProgram;
		setupViews();
	}

	private void setupViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.assent_series_layout, this, true);

		int size;
		// Ceiling division, for example 61 episodes give 61/30 = 2 with a remainder, so 3 pages;
		// 60 episodes give exactly 2.
		if (totalSeries % pageSize == 0) {
			size = totalSeries / pageSize;
		} else {
			size = (totalSeries / pageSize) + 1;
		}

		WLog.i(TAG, "init viewsize=" + size);
		pageViews = new View[size];

		// The loaded-page flags live on the program object, and the array is only created when it
		// is absent.
		if (mDemandProgram.updateIndex == null) {
			mDemandProgram.updateIndex = new int[size];
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to two pages on each side of the current one attached to the pager.
		viewPager.setOffscreenPageLimit(2);

		seriesSetView = (DetailSeriesSetView) findViewById(R.id.detail_series_set);
		seriesSetView.setDemandProgram(mDemandProgram);

		pageViewList.clear();
		for (int i = 0; i < size; i++) {
			pageViews[i] = LayoutInflater.from(context).inflate(
					R.layout.item_viewpager_detail_series, null);
			final GridView gridView = ((GridView) pageViews[i]);
			final int size1 = size;
			gridView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					// Remembers the selected cell so onPageSelected can restore it when the user
					// returns to this page.
					gridView.setTag(gridView.getSelectedItemPosition());
					// When cell 14 is selected and the page has more than 15 cells, DPAD_RIGHT
					// selects cell 15 explicitly; the event is still not consumed.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& gridView.getAdapter().getCount() > 15
							&& gridView.getSelectedItemPosition() == 14
							&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						gridView.setSelection(15);
					} else {
						int index = viewPager.getCurrentItem();
						// On the last page, DPAD_RIGHT on the final episode is consumed so focus
						// stays put; with 61 episodes, page 2 has one cell and 61 - 60 - 1 = 0.
						if (size1 == index + 1
								&& gridView.getSelectedItemPosition() == totalSeries
										- index * pageSize - 1
								&& event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							flag = true;
						}
					}

					return flag;
				}

			});
			((GridView) pageViews[i])
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (listener != null) {
								TextView textView = (TextView) view
										.findViewById(R.id.item_series_num);
								WLog.i(TAG,
										"num="
												+ Integer.valueOf(textView
														.getText().toString()));
								// Passes the number shown in the cell, which is the value from the
								// series list, not the grid position.
								listener.onChoice(Integer.valueOf(textView
										.getText().toString()));
							}
						}
					});
			pageViewList.add(pageViews[i]);
			pageTitles.add("" + (i * pageSize + 1) + "-"
					+ ((i + 1) * pageSize + 1));
		}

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
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Only detaches the view; instantiateItem re-adds the same cached instance, so
				// each grid keeps its adapter and tag.
				container.removeView(pageViewList.get(position));
			}

			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			};

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViewList.get(position));
				return pageViewList.get(position);
			}
		});

		// Replaces the pager's scroller so that every page change animates over 300 ms.
		ViewPagerScroller scroller = new ViewPagerScroller(context);
		scroller.setScrollDuration(300);
		scroller.initViewPagerScroll(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				WLog.i(TAG, "onPageSelected arg0=" + position
						+ ",mDemandProgram.updateIndex[arg0]="
						+ mDemandProgram.updateIndex[position]
						+ ",setSelectionDelay=" + setSelectionDelay);

				// An unloaded page stays hidden until loadSeriesInfo makes it visible, after
				// either success or a failure that is not retried.
				if (mDemandProgram.updateIndex[position] == 0) {
					pageViews[position].setVisibility(View.INVISIBLE);
					loadSeriesInfo(position);
				} else {
					currentGrid = ((GridView) pageViews[position]);
					currentGrid.setAdapter(new SeriesAdapter(position));
					if (setSelectionDelay) {
						currentGrid.setSelection(getHistoryIndex() % pageSize);
						setSelectionDelay = false;
					}
				}
				seriesSetView.changePage(position);

				// Restores the cell remembered by the key listener.
				if (pageViews[position].getTag() != null) {
					int index = (Integer) pageViews[position].getTag();
					((GridView) pageViews[position]).setSelection(index);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Marks the first page as loaded, so selecting it never starts a fetch.
		mDemandProgram.updateIndex[0] = 1;
		seriesSetView.setItemNum(size, totalSeries);
		seriesSetView.setItemChangedListner(new DetailSeriesSetView.ItemChangedListner() {

			@Override
			public void ItemChanged(int index) {
				viewPager.setCurrentItem(index);
			}
		});
		// The history position is an index into the series list; for example, index 45 is on page
		// 45/30 = 1 in cell 45%30 = 15.
		currentGrid = (GridView) pageViews[getHistoryIndex() / pageSize];

		currentGrid.setAdapter(new SeriesAdapter(getHistoryIndex() / pageSize));
		if (historyEpisode > 0) {
			int mHistoryIndex = getHistoryIndex();
			if (mHistoryIndex == 0) {
				resetSelection();
			} else {
				// A later page is selected through setCurrentItem below, and onPageSelected or the
				// load callback then applies the delayed selection.
				if (mHistoryIndex / pageSize > 0) {
					setSelectionDelay = true;
				} else if (mHistoryIndex / pageSize == 0) {
					currentGrid.setSelection(mHistoryIndex);
				} else {
					mHistoryIndex = 0;
					WLog.e(TAG, "诡异的异常");
				}
				viewPager.setCurrentItem(mHistoryIndex / pageSize);
				seriesSetView.setItemSelected(mHistoryIndex / pageSize);
			}
		} else {
			resetSelection();
		}
		// Starts the idle dismissal timer, which dispatchKeyEvent restarts on each key.
		handler.postDelayed(dismissTask, 5 * 1000);
	}

	/**
	 * Linear search for historyEpisode in the series list; when it is not found the result is 0,
	 * the same as for the first entry.
	 */
	private int getHistoryIndex() {
		ArrayList<Integer> serieslist = mDemandProgram.getDetailSeriesSet()
				.getSerieslist();
		int mHistoryIndex = 0;
		for (int i = 0; i < serieslist.size(); i++) {
			if (historyEpisode == serieslist.get(i)) {
				mHistoryIndex = i;
				break;
			}
		}
		return mHistoryIndex;
	}

	private void resetSelection() {
		viewPager.setCurrentItem(0);
		currentGrid.setSelection(0);
		seriesSetView.setItemSelected(0);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// restart the idle timeout on every key event
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask, 5 * 1000);
		return super.dispatchKeyEvent(event);
	}

	// dismisses the dialog once no key has been pressed for a while
	private Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			// Dismisses only a dialog that is still showing; any exception from dismiss is printed
			// and otherwise ignored.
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
	 * Created on the thread that constructs the view, so dismissTask runs on that thread's looper.
	 */
	Handler handler = new Handler();
	int selectedIndex = 0;

	private class SeriesAdapter extends BaseAdapter {
		int pageIndex = 0;

		public SeriesAdapter(int index) {
			this.pageIndex = index;
		}

		@Override
		public int getCount() {
			// The last page holds the remainder; for example, 61 episodes on page 2 give 61 - 60 =
			// 1 cell.
			if (totalSeries - pageIndex * pageSize <= pageSize) {
				return totalSeries - pageIndex * pageSize;
			}
			return pageSize;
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
			View v = convertView;
			if (convertView == null) {
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.item_detail_series, null);
			}

			TextView tvNum = (TextView) v.findViewById(R.id.item_series_num);
			// Reads the absolute list position pageIndex * 30 + position, so the list must already
			// hold this page's entries, either initially or through addPlaySeriesInfo.
			tvNum.setText(String.valueOf(mDemandProgram.getDetailSeriesSet()
					.getSerieslist().get(pageIndex * pageSize + position)));

			TextView tvupdate = (TextView) v
					.findViewById(R.id.item_series_update);

			// The update marker is shown when the program reports this episode number as newly
			// updated.
			if (mDemandProgram.isNewUpdate(Integer.parseInt(tvNum.getText()
					.toString()))) {
				tvupdate.setVisibility(View.VISIBLE);
			} else {
				tvupdate.setVisibility(View.INVISIBLE);
			}
			return v;
		}

	}

	public interface onSeriesListener {
		public void onChoice(int num);
	}

	protected void loadSeriesInfo(final int position) {
		// The server page number is 1-based, while pager positions are 0-based.
		final String url = mDemandProgram.getDetailUrl() + "&page=" + (position + 1)
				+ "&psize=" + pageSize;
		DataFetchListener.ObjectListener objListener = new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int retcode, String msg, ObjectBase object) {
				WLog.i(TAG, "arg0=" + position + ",retcode=" + retcode);
				// Return codes 3 and 5 re-issue the same request with this same listener while the
				// shared retry budget lasts.
				if ((retcode == 3 || retcode == 5) && retryCount > 0) {
					DataFetchModule.getInstance().fetchObjectGet(url,
							DemandProgram.class, this);
					retryCount--;
				} else if (retcode == 0) {

					// On success the page gets its adapter, the delayed history selection if one
					// is pending, and becomes visible; the fetched entries are then merged into
					// the program and the page is flagged as loaded.
					currentGrid = ((GridView) pageViews[position]);
					currentGrid.setAdapter(new SeriesAdapter(position));

					if (setSelectionDelay) {
						currentGrid.setSelection(getHistoryIndex() % pageSize);
						setSelectionDelay = false;
					}
					pageViews[position].setVisibility(View.VISIBLE);
					retryCount = 3;
					mDemandProgram
							.addPlaySeriesInfo((DemandProgram) object);
					mDemandProgram.updateIndex[position] = 1;
				} else {
					// Any other failure reveals the page without attaching an adapter, and the
					// page stays flagged unloaded.
					pageViews[position].setVisibility(View.VISIBLE);
				}

			}
		};
		WLog.i(TAG, "url=" + url);
		DataFetchModule.getInstance().fetchObjectGet(url, DemandProgram.class,
				objListener);
	}

	/**
	 * Scroller that ignores the duration callers request and always uses scrollDuration, which is
	 * 2000 ms unless it is changed.
	 */
	public class ViewPagerScroller extends Scroller {
		private int scrollDuration = 2000;

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public ViewPagerScroller(Context context,
				android.view.animation.Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context,
				android.view.animation.Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		public void setScrollDuration(int duration) {
			this.scrollDuration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// The requested duration is replaced by the configured one.
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		// swaps ViewPager's private scroller to control the page scroll duration
		public void initViewPagerScroll(ViewPager viewPager) {
			try {
				// Reflection on the pager's private field; if it fails, the exception is printed
				// and the default scroller stays in place.
				Field mScroller = ViewPager.class
						.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				mScroller.set(viewPager, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
