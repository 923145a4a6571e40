/*
 * Drives the standard user-record screen. At construction it fills the four record lists in
 * RecordDataModel. It turns left-menu focus into tab requests on the model's tab_pos, and swaps in
 * the fragment for a tab. onFocusChange only posts a tab index. showFragment records that index in
 * tabPos, replaces the content fragment, and sets the activity's delete prompt and title. tabPos
 * is how onFocusChange avoids requesting the tab already shown.
 */
package com.nornezo.tv.page.userrecord.presenter;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.model.DBOrderStar;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.FavFragment;
import com.nornezo.tv.page.userrecord.view.fragment.HisFragment;
import com.nornezo.tv.page.userrecord.view.fragment.OrderProgramFragment;
import com.nornezo.tv.page.userrecord.view.fragment.OrderStarFragment;

import java.util.List;

public class ActStandardPresenter {
	private RecordDataModel mModel;
	private UserRecordActivity userRecordActivity;
	/**
	 * Starts at 0, the history tab, and changes only in showFragment.
	 */
	private int tabPos = 0;
	List<DBHistory> mHistoryList;
	List<DBFavorite> mFavList;
	List<DBOrderStar> mOrderStarList;
	List<DBOrderProgram> mOrderProgramList;
	private View lastLeftFocusView;
	public ActStandardPresenter(UserRecordActivity m) {
		this.userRecordActivity = m;
		mModel = ViewModelProviders.of(userRecordActivity).get(RecordDataModel.class);
		initData();
	}

	/**
	 * 切换fragment
	 */
	public void showFragment(int tab_pos) {
		this.tabPos = tab_pos;
		// A delete state of 1 becomes 2 when the tab changes; null or other values are left as
		// they are.
		if (mModel.getIsDel().getValue() != null && mModel.getIsDel().getValue() == 1) {
			mModel.getIsDel().postValue(2);
		}
		Log.d("echo", "切换fragment的时候的tab_pos" + tab_pos);
		// Values outside 0–3 still update tabPos and the delete state but change no fragment or
		// text.
		switch (tab_pos) {
		case 0:
			// A fresh fragment instance replaces whatever occupies the container, so no per-tab
			// fragment state is kept between switches.
			userRecordActivity.getSupportFragmentManager().beginTransaction().replace(R.id.my_frag_wrapper_fraLay, new HisFragment()).commit();
			userRecordActivity.setDelTips("确认删除全部观看历史？");
			userRecordActivity.setTipsText("观看历史");
			break;
		case 1:
			userRecordActivity.getSupportFragmentManager().beginTransaction().replace(R.id.my_frag_wrapper_fraLay, new FavFragment()).commit();
			userRecordActivity.setDelTips("确认删除全部收藏？");
			userRecordActivity.setTipsText("我的收藏");
			break;
		case 2:
			userRecordActivity.getSupportFragmentManager().beginTransaction().replace(R.id.my_frag_wrapper_fraLay, new OrderProgramFragment()).commit();
			userRecordActivity.setDelTips("确认删除全部预约？");
			userRecordActivity.setTipsText("我的预约");
			break;
		case 3:
			userRecordActivity.getSupportFragmentManager().beginTransaction().replace(R.id.my_frag_wrapper_fraLay, new OrderStarFragment()).commit();
			userRecordActivity.setDelTips("确认删除全部订阅？");
			userRecordActivity.setTipsText("我的订阅");
			break;
		}
	}


	/**
	 * 左侧菜单获焦点，切换tab
	 */
	public void onFocusChange(View itemView, boolean hasFocus) {
		// An item that loses focus stays selected, marking the current tab while focus moves into
		// the content.
		itemView.setSelected(!hasFocus);
		if (hasFocus) {
			// Clears the previously focused item so at most one menu entry stays marked selected.
			if (lastLeftFocusView != null) {
				lastLeftFocusView.setSelected(false);
			}
			lastLeftFocusView = itemView;
			switch (itemView.getId()) {
			case R.id.tvFavorite:
				// tabPos is not changed here. A repeat request for the shown tab is skipped, but a
				// second request can be posted before showFragment updates tabPos.
				if (tabPos != 1) {
					mModel.getTab_pos().postValue(1);//通知切换fragment
				}
				break;
			case R.id.tvHistory:
				if (tabPos != 0) {
					mModel.getTab_pos().postValue(0);//通知切换fragment
				}
				break;
			case R.id.tvOrderProgram:
				if (tabPos != 2) {
					mModel.getTab_pos().postValue(2);//通知切换fragment
				}
				break;
			case R.id.tvOrderStar:
				if (tabPos != 3) {
					mModel.getTab_pos().postValue(3);//通知切换fragment
				}
				break;

			}
		}
	}

	/**
	 * Each list is read from RecordStore only while its BooleanStates flag has never been set
	 * (null). Once a flag holds any value, that list is not loaded.
	 */
	private void initData() {
		if (BooleanStates.getLoadingFlag().getValue() == null) {
			mHistoryList = RecordStore.getInstance().getHistoryList();
			mModel.getmHisList().postValue(mHistoryList);
		}
		if (BooleanStates.getErrorFlag().getValue() == null) {
			mFavList = RecordStore.getInstance().getFavoriteList();
			mModel.getmFavList().postValue(mFavList);
		}
		if (BooleanStates.getVisibleFlag().getValue() == null) {
			mOrderProgramList = RecordStore.getInstance().getOrderProgramList();
			mModel.getmOrderProgramList().postValue(mOrderProgramList);
		}
		if (BooleanStates.getRetryFlag().getValue() == null) {
			mOrderStarList = RecordStore.getInstance().getOrderStarList();
			mModel.getmOrderStarList().postValue(mOrderStarList);
		}
	}
}
