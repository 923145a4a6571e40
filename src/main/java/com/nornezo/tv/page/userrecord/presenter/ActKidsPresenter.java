/*
 * Loads kids-mode favorites or history into the shared RecordDataModel, picking the list by the
 * concrete activity type, and reloads it whenever a BooleanStates flag turns true. It also
 * restores grid focus. rememberFocus records the focused child's position and makes the
 * RecyclerView unfocusable. focusRunable then clamps that position to the item count, requests
 * focus on it once its view exists, and makes the list focusable again.
 */
package com.nornezo.tv.page.userrecord.presenter;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.BaseKidsActivity;
import com.nornezo.tv.page.userrecord.view.activity.KidsFavActivity;
import com.nornezo.tv.page.userrecord.view.activity.KidsHisActivity;

import java.util.List;

public class ActKidsPresenter {
	private RecordDataModel mModel;
	private BaseKidsActivity baseMyKidsActivity;
	List<DBHistory> mHistoryList;
	List<DBFavorite> mFavList;
	MainRecyclerView recyclerView;
	FocusGridlayoutManager mgr;
	/**
	 * Bound to the Looper of the thread that constructs the presenter, so focusRunable runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	int focusPostion;
	private boolean isRemDelFoucs;


	public ActKidsPresenter(BaseKidsActivity myAct) {
		this.baseMyKidsActivity = myAct;
		// Uses the activity as owner, so this presenter and anything else scoped to the same
		// activity share one RecordDataModel.
		mModel = ViewModelProviders.of(myAct).get(RecordDataModel.class);
		initData();
	}

	private void initData() {
		// Each branch passes type 1 to RecordStore. An activity that is neither kids subclass gets
		// no data and no observer.
		if (baseMyKidsActivity instanceof KidsFavActivity) {

			mFavList = RecordStore.getInstance().getFavoriteListByType(1);
			// postValue delivers on the main thread later, so observers see the list after this
			// call returns.
			mModel.getmFavKidsList().postValue(mFavList);

			// Observation is tied to the activity's lifecycle, and only a true value triggers a
			// reload.
			BooleanStates.getRefreshFlag().observe(baseMyKidsActivity, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean aBoolean) {
					if (aBoolean) {
						mFavList = RecordStore.getInstance().getFavoriteListByType(1);
						mModel.getmFavKidsList().postValue(mFavList);
					}

				}
			});

		} else if (baseMyKidsActivity instanceof KidsHisActivity) {
			mHistoryList = RecordStore.getInstance().getHistoryListByType(1);
			mModel.getmHisKidsList().postValue(mHistoryList);
			// The history list reloads on the empty flag, not the refresh flag used for favorites.
			BooleanStates.getEmptyFlag().observe(baseMyKidsActivity, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean aBoolean) {
					if (aBoolean) {
						mHistoryList = RecordStore.getInstance().getHistoryListByType(1);
						mModel.getmHisKidsList().postValue(mHistoryList);
					}
				}
			});
		}

	}

	// Retries until the remembered item view is laid out, then gives it focus
	Runnable focusRunable = new Runnable() {
		@Override
		public void run() {
			// With no items there is nothing to focus, so the retry loop ends here.
			if (mgr.getItemCount() == 0) {
				isRemDelFoucs = false;
				return;
			}
			// Clamps after items were removed; for example, a saved position 5 with 5 items left
			// becomes 4.
			if (focusPostion >= mgr.getItemCount()) {
				focusPostion = mgr.getItemCount() - 1;
			}
			final View view = mgr.findViewByPosition(focusPostion);
			Log.d("echo", "xiaoxi----------" + view + "focuposition" + focusPostion);

			if (view != null) {
				recyclerView.setFocusable(true);
				mgr.findViewByPosition(focusPostion).requestFocus();
				isRemDelFoucs = false;
			} else {
				// The view is not laid out yet, so the retry is posted again with no delay and no
				// retry limit until the view appears or the list empties.
				handler.post(focusRunable);
			}
		}
	};


	/**
	 * Must run while a grid item still holds focus; with no focused child nothing is saved or
	 * scheduled.
	 */
	public void rememberFocus(MainRecyclerView recyclerView, FocusGridlayoutManager mgr) {
		if (isRemDelFoucs) {

			return;
		}
		this.recyclerView = recyclerView;
		this.mgr = mgr;
		View focusedChild = mgr.getFocusedChild();
		if (focusedChild != null) {
			focusPostion = mgr.getPosition(focusedChild);

			// Keeps the RecyclerView from taking focus itself until focusRunable hands it to the
			// saved item.
			recyclerView.setFocusable(false);

			handler.postDelayed(focusRunable, 20);
		}
	}
}
