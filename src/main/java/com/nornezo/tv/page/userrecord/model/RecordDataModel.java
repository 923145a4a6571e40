/*
 * Holds the user-record lists and screen flags as LiveData, shared through the activity-scoped
 * ViewModel. Presenters fetch records and post them here. ActStandardPresenter fills the four
 * standard lists, posts tab_pos and reads isDel. ActKidsPresenter fills only the two kids lists.
 * The values outlive configuration changes, and onCleared runs once the owning activity is
 * finished.
 */
package com.nornezo.tv.page.userrecord.model;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.model.DBOrderStar;

import java.util.List;

public class RecordDataModel extends AndroidViewModel {

	private MutableLiveData<List<DBHistory>> mHisList = new MutableLiveData<>();
	private MutableLiveData<List<DBFavorite>> mFavList = new MutableLiveData<>();
	private MutableLiveData<List<DBOrderStar>> mOrderStarList = new MutableLiveData<>();
	private MutableLiveData<List<DBOrderProgram>> mOrderProgramList = new MutableLiveData<>();
	/**
	 * Tab index 0–3, posted by ActStandardPresenter.onFocusChange when a left-menu item gains
	 * focus for a tab other than the current one.
	 */
	private MutableLiveData<Integer> tab_pos = new MutableLiveData<>();
	/**
	 * Delete state, null until first set. ActStandardPresenter.showFragment changes a value of 1
	 * into 2 whenever a tab is shown.
	 */
	private MutableLiveData<Integer> isDel = new MutableLiveData<>();
	private MutableLiveData<Boolean> isDelAll = new MutableLiveData<>();
	private MutableLiveData<List<DBHistory>> mHisKidsList = new MutableLiveData<>();

	public MutableLiveData<Boolean> getIsDelAll() {
		return isDelAll;
	}

	/**
	 * Replaces the LiveData object itself rather than its value, so observers registered on the
	 * previous instance never see values posted to the new one. Every setter here behaves the same
	 * way.
	 */
	public void setIsDelAll(MutableLiveData<Boolean> isDelAll) {
		this.isDelAll = isDelAll;
	}

	public MutableLiveData<List<DBHistory>> getmHisKidsList() {
		return mHisKidsList;
	}

	public void setmHisKidsList(MutableLiveData<List<DBHistory>> mHisKidsList) {
		this.mHisKidsList = mHisKidsList;
	}

	public MutableLiveData<List<DBFavorite>> getmFavKidsList() {
		return mFavKidsList;
	}

	public void setmFavKidsList(MutableLiveData<List<DBFavorite>> mFavKidsList) {
		this.mFavKidsList = mFavKidsList;
	}

	/**
	 * Declared below its accessors, but Java still runs every field initializer before the
	 * constructor body, so the getter sees a non-null instance unless the setter was given null.
	 */
	private MutableLiveData<List<DBFavorite>> mFavKidsList = new MutableLiveData<>();

	public MutableLiveData<Integer> getIsDel() {
		return isDel;
	}

	public void setIsDel(MutableLiveData<Integer> isDel) {
		this.isDel = isDel;
	}

	public MutableLiveData<Integer> getTab_pos() {
		return tab_pos;
	}

	public void setTab_pos(MutableLiveData<Integer> tab_pos) {
		this.tab_pos = tab_pos;
	}

	public MutableLiveData<List<DBHistory>> getmHisList() {
		return mHisList;
	}

	public void setmHisList(MutableLiveData<List<DBHistory>> mHisList) {
		this.mHisList = mHisList;
	}

	public MutableLiveData<List<DBFavorite>> getmFavList() {
		return mFavList;
	}

	public void setmFavList(MutableLiveData<List<DBFavorite>> mFavList) {
		this.mFavList = mFavList;
	}

	public MutableLiveData<List<DBOrderStar>> getmOrderStarList() {
		return mOrderStarList;
	}

	public void setmOrderStarList(MutableLiveData<List<DBOrderStar>> mOrderStarList) {
		this.mOrderStarList = mOrderStarList;
	}

	public MutableLiveData<List<DBOrderProgram>> getmOrderProgramList() {
		return mOrderProgramList;
	}

	public void setmOrderProgramList(MutableLiveData<List<DBOrderProgram>> mOrderProgramList) {
		this.mOrderProgramList = mOrderProgramList;
	}

	public RecordDataModel(@NonNull Application application) {
		super(application);
}
	@Override
	protected void onCleared() {
		// Logged at error level only as a trace of the ViewModel being cleared.
		Log.e("MyDataModel", "==========onCleared()==========");
	super.onCleared();
	}
}
