/*
 * Runs the personal-center screen of a TV app, with a column of tab views on the left and a
 * content area (fl_content) that holds one fragment per tab. Focusing a tab maps it to a 1-based
 * page number. showPage stores that number in currentPage and turns it into a fragment transaction
 * that hides every fragment and then shows the chosen one, or adds it on first use. The direction
 * recorded on favHisLayout decides what a tab does when it loses focus: it stays selected if focus
 * went right into the content, and otherwise it ends its statistics page view. Back presses and
 * the fragments' focus callback return focus from the content to the current tab.
 */
package com.nornezo.cs.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.FavHisLinearLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 收藏和历史
 * 
 *
 */
public class ActivityFavAndHistory extends ActivityBase implements View.OnClickListener , View.OnFocusChangeListener , OnItemFocusChangeUIListener{

	FragmentHistory historyFragment;
	FragmentFavorite favoriteFragment;
	FragmentUserCenter userCenterFragment;
	FragmentMultiScreen multiScreenFragment;
	FragmentSpecial specialFragment;
	FragmentSetting settingFragment;      //设置
	FragmentTransaction fragmentTransaction;

	private FavHisLinearLayout favHisLayout;

	private ImageView userIcon;
	private TextView tipsView;      	// 登陆
	private TextView historyView;		// 历史
	private TextView favoriteView;		// 收藏
	private TextView specialView;		// 专题
	private TextView letouSettingView;	// 投屏
	private TextView settingText;
	private View settingLayout;

	private final String tag = "ActivityFavAndHistory";
	/**
	 * Both arrays are indexed by page number minus one, so they must keep the order of the page
	 * constants below; for example the favorite page 3 reads "Favorite" and "收藏" at index 2.
	 */
	private final String[] pageNames = new String[] {"My", "History", "Favorite", "Special", "Setting", "Setting1"};
	private final String[] pageTitles = new String[] {"我的", "历史", "收藏", "专题订阅", "投屏设置", "设置"};
	private final String personalCenterTitle = "个人中心";

	// 个人中心,历史收藏,专题,设置
	private final int tipsPageIndex = 1;
	/**
	 * Page numbers start at 1 with tipsPageIndex. switchFragment receives the page minus one, so
	 * page 5 opens the multi-screen fragment and page 6 the settings fragment.
	 */
	private final int historyPageIndex = 2;
	private final int favoritePageIndex = 3;
	private final int specialPageIndex = 4;
	private final int settingPageIndex = 5;
	private final int layoutSettingPageIndex = 6;

	/**
	 * Holds the 1-based number of the page last shown; onResume, onPause, back handling and the
	 * statistics calls all index with it.
	 */
	private int currentPage = historyPageIndex;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.i(tag, "onCreate()");
	}
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favorite_history);
		releaseImageResources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindUserData();
		// Only the history, favorite and special tabs are given focus again here; for the other
		// pages no tab is asked for focus.
		if (currentPage == historyPageIndex) {
			historyView.requestFocus();
		} else if (currentPage == favoritePageIndex) {
			favoriteView.requestFocus();
		} else if(currentPage == specialPageIndex){
			specialView.requestFocus();
		}
		// The page view started here is ended in onPause with the same currentPage lookup, so each
		// resume/pause pair reports the same page name.
		WasuStatistics.getInstance().pageViewStart(pageNames[currentPage - 1]);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WasuStatistics.getInstance().pageViewEnd(pageNames[currentPage - 1], personalCenterTitle, pageTitles[currentPage - 1]);
	}

	/**
	 * EventBus delivers this on the main thread, so the avatar view can be updated directly each
	 * time a LoadingSucceedEvent is posted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoadingSucceedEvent event){
		/**更新用户信息**/
		bindUserData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A right press on a focused tab moves focus into that tab's fragment. The direction is
		// set to FOCUS_RIGHT first, so that when the tab loses focus onTabFocusChange keeps it
		// selected instead of ending the page view. The tab's selected state then mirrors whether
		// the fragment accepted focus. If that fragment has not been created yet, or no listed tab
		// has focus, the event goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (historyView.hasFocus() && historyFragment != null) {
				favHisLayout.setDirection(View.FOCUS_RIGHT);
				historyView.setSelected(historyFragment.requestFocus());
			} else if (favoriteView.hasFocus() && favoriteFragment != null) {
				favHisLayout.setDirection(View.FOCUS_RIGHT);
				favoriteView.setSelected(favoriteFragment.requestFocus());
			} else if (specialView.hasFocus() && specialFragment != null) {
				favHisLayout.setDirection(View.FOCUS_RIGHT);
				specialView.setSelected(specialFragment.requestFocus());
			} else {
				return super.dispatchKeyEvent(event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void bindUserData() {
		// Views are found in releaseImageResources; until then userIcon is null and nothing is
		// drawn.
		if (userIcon == null) return;
		String userImageURL = PreferenceHelper.getString(this, "usercenter", "headUrl");
		// The stored head image URL decides the login state. When UserUtils.isUserLoaded rejects
		// it, the not-logged-in placeholder is shown; otherwise the image is fetched from that
		// URL.
		if (!UserUtils.isUserLoaded(userImageURL)) {
			userIcon.setImageResource(R.drawable.ic_user_center_unlogin_s);
		} else {
			FrescoImageFetcherModule.setRouteDisplayImager(userIcon, userImageURL);
		}
	}

	private void releaseImageResources() {
		// Binds every tab view, registers this activity as their focus listener, and then picks
		// and focuses the start page. It must run after setContentView, as it does in doCreate.
		favHisLayout = (FavHisLinearLayout) findViewById(R.id.favhisgroup);
		userIcon = (ImageView) findViewById(R.id.userIcon);
		tipsView = (TextView) findViewById(R.id.tvTips);
		historyView = (TextView) findViewById(R.id.tvHistory);
		favoriteView = (TextView) findViewById(R.id.tvFavorite);
		specialView = (TextView) findViewById(R.id.tvSpecial);
		letouSettingView = (TextView) findViewById(R.id.tv_letou_setting);
		settingLayout = findViewById(R.id.layout_setting);
		settingText = (TextView) findViewById(R.id.tv_setting);

		historyView.setOnFocusChangeListener(this);
		favoriteView.setOnFocusChangeListener(this);
		specialView.setOnFocusChangeListener(this);
		letouSettingView.setOnFocusChangeListener(this);
		settingLayout.setOnFocusChangeListener(this);
		tipsView.setOnFocusChangeListener(this);

		// 该渠道不显示投屏设置
		if (TextUtils.equals(BuilderTypeManager.getInstance().getChannelId(), "030143003")) {
			letouSettingView.setVisibility(View.GONE);
		}

		tipsView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// loginRequestFocus runs only for a right-press down event. If it accepts focus,
				// the tips tab stays selected and the key is consumed; otherwise the default key
				// handling continues.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
						&& userCenterFragment.loginRequestFocus()) {
						tipsView.setSelected(true);
						return true;
				}
				return false;
			}
		});

		// 根据传入的布局码判断进哪个fragment
		int showPageNumber = 1;
		// The layout code from the intent selects the start page: "Wasu_History" gives 2,
		// "Wasu_Favorite" gives 3, and a missing or other code keeps page 1, the user center.
		String LAYOUT_CODE = getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value());
		if (!TextUtils.isEmpty(LAYOUT_CODE)) {
			switch (LAYOUT_CODE) {
				case "Wasu_History":
					showPageNumber = 2;
					break;
				case "Wasu_Favorite":
					showPageNumber = 3;
					break;
			}
		}
		showPage(showPageNumber);
		// The child of favHisLayout at the same index as the page number is focused, so the child
		// order in the layout must match the page numbering.
		favHisLayout.getChildAt(showPageNumber).requestFocus();
	}

	// 显示相应的界面
	private void showPage(int page) {
		// setIndex hands the page number to favHisLayout. switchFragment then converts it to a
		// 0-based position; for example page 2 becomes position 1, the history fragment.
		currentPage = page;
		favHisLayout.setIndex(currentPage);
		switchFragment(currentPage - 1);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each tab's view id maps to its page number; only the settings layout also animates its
		// label.
		switch (view.getId()) {
			case R.id.layout_setting:
				animateSettingLabel(hasFocus);
				onTabFocusChange(view, hasFocus, layoutSettingPageIndex);
				break;
			case R.id.tvFavorite:
				onTabFocusChange(view, hasFocus, favoritePageIndex);
				break;
			case R.id.tvHistory:
				onTabFocusChange(view, hasFocus, historyPageIndex);
				break;
			case R.id.tvSpecial:
				onTabFocusChange(view, hasFocus, specialPageIndex);
				break;
			case R.id.tvTips:
				onTabFocusChange(view, hasFocus, tipsPageIndex);
				break;
			case R.id.tv_letou_setting:
				onTabFocusChange(view, hasFocus, settingPageIndex);
				break;
			default:
				break;
		}
	}

	/**
	 * Gaining focus records the tab title in AppUtil.playEnter and shows the tab's page. A page
	 * view starts here only when the recorded direction is up or down, that is, when focus moves
	 * between tabs.
	 */
	private void onTabFocusChange(View view, boolean hasFocus, int page) {
		if (hasFocus) {
			AppUtil.playEnter = pageTitles[page - 1];
			showPage(page);

			// 在tab间上下移动时触发统计
			if (favHisLayout.getDirection() == View.FOCUS_UP || favHisLayout.getDirection() == View.FOCUS_DOWN)
				WasuStatistics.getInstance().pageViewStart(pageNames[currentPage - 1]);
		} else {
			Log.i(tag, "chagePage: " + favHisLayout.getDirection());
			// Losing focus toward the right means focus went into the content, so the tab stays
			// selected and its page view goes on. Any other direction ends the page view and
			// clears the selection.
			if (favHisLayout.getDirection() == View.FOCUS_RIGHT) {
				view.setSelected(true);
			} else {
				WasuStatistics.getInstance().pageViewEnd(pageNames[currentPage - 1], personalCenterTitle, pageTitles[currentPage - 1]);
				view.setSelected(false);
			}
		}
	}

	private void animateSettingLabel(boolean hasFocus) {
		// The label animates only when the settings layout is not selected and focus is not going
		// right; otherwise it keeps its current width and text. On focus, the width grows from
		// d_40dp to d_88dp over 300 ms, and the text "设置" appears only when the growth ends.
		if (!settingLayout.isSelected() && favHisLayout.getDirection() != View.FOCUS_RIGHT) {
			if (hasFocus) {
				ObjectAnimator animator = ObjectAnimator.ofInt(settingText, "width",
						getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_40dp), getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_88dp));
				animator.setDuration(300);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						settingText.setText("设置");
					}
				});
				animator.start();
			} else {
				// The text is cleared before the shrink, so the label narrows empty over 500 ms
				// back to d_40dp.
				settingText.setText("");
				ObjectAnimator animator = ObjectAnimator.ofInt(settingText, "width",
						getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_88dp), getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_40dp));
				animator.setDuration(500);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						settingText.setText("");
					}
				});
				animator.start();
			}
		}
	}

	private void switchFragment(int position) {
		// One transaction handles each switch. All fragments are hidden and all tab selections
		// cleared, then the target fragment is shown, or created and added to fl_content on its
		// first visit, so each instance is reused afterward.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		hideAllFragments(fragmentTransaction);
		switch (position) {
		case 0:
			if (userCenterFragment == null) {
				userCenterFragment = new FragmentUserCenter();
				// Only the user center, history, favorite and special fragments get this activity
				// as their focus callback; the multi-screen and settings fragments are given none.
				userCenterFragment.setOnItemFocusChangeUIListener(this);
				fragmentTransaction.add(R.id.fl_content, userCenterFragment);
			} else {
				fragmentTransaction.show(userCenterFragment);
			}
			break;
		case 1:
			if (historyFragment == null) {
				historyFragment = new FragmentHistory();
				historyFragment.setOnItemFocusChangeUIListener(this);
				fragmentTransaction.add(R.id.fl_content, historyFragment);
			} else {
				fragmentTransaction.show(historyFragment);
			}
			break;
		case 2:
			if (favoriteFragment == null) {
				favoriteFragment = new FragmentFavorite();
				favoriteFragment.setOnItemFocusChangeUIListener(this);
				fragmentTransaction.add(R.id.fl_content, favoriteFragment);
			} else {
				fragmentTransaction.show(favoriteFragment);
			}
			break;
		case 3:
			if (specialFragment == null) {
				specialFragment = new FragmentSpecial();
				specialFragment.setOnItemFocusChangeUIListener(this);
				fragmentTransaction.add(R.id.fl_content, specialFragment);
			} else {
				fragmentTransaction.show(specialFragment);
			}
			break;
		case 4:
			if (multiScreenFragment == null) {
				multiScreenFragment = new FragmentMultiScreen();
				fragmentTransaction.add(R.id.fl_content, multiScreenFragment);
			} else {
				fragmentTransaction.show(multiScreenFragment);
			}
			break;
		case 5:
			if (settingFragment == null) {
				settingFragment = new FragmentSetting();
				fragmentTransaction.add(R.id.fl_content, settingFragment);
			} else {
				fragmentTransaction.show(settingFragment);
			}
			break;
		}
		
		// commitAllowingStateLoss lets the switch go ahead even after the activity's state has
		// been saved, at the cost that the change may be missing when that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void hideAllFragments(FragmentTransaction fragmentTransaction) {
		// Clearing the selection on every tab here is why a tab shown by showPage starts
		// unselected; onTabFocusChange or dispatchKeyEvent sets it again.
		historyView.setSelected(false);
		favoriteView.setSelected(false);
		specialView.setSelected(false);
		letouSettingView.setSelected(false);
		tipsView.setSelected(false);
		settingLayout.setSelected(false);
		if (historyFragment != null) {
			fragmentTransaction.hide(historyFragment);
		}
		if (favoriteFragment != null) {
			fragmentTransaction.hide(favoriteFragment);
		}
		if (specialFragment != null) {
			fragmentTransaction.hide(specialFragment);
		}
		if (userCenterFragment != null) {
			fragmentTransaction.hide(userCenterFragment);
		}
		if (multiScreenFragment != null) {
			fragmentTransaction.hide(multiScreenFragment);
		}
		if (settingFragment != null) {
			fragmentTransaction.hide(settingFragment);
		}
	}

	@Override
	public void onBackPressed() {
		// When no tab holds focus, back returns focus to the current page's tab and resets that
		// fragment's view group instead of leaving. Only when a tab is focused does the activity
		// handle back normally. For example, on page 3 with focus in the favorite list, back
		// focuses the favorite tab.
		if (historyView != null && !historyView.hasFocus()
				&& favoriteView != null && !favoriteView.hasFocus()
				&& specialView != null && !specialView.hasFocus()
				&& tipsView != null && !tipsView.hasFocus()
				&& letouSettingView != null && !letouSettingView.hasFocus()
				&& settingLayout != null && !settingLayout.hasFocus()) {
			if (currentPage == tipsPageIndex) {
				tipsView.requestFocus();
			} else if (currentPage == historyPageIndex) {
				historyView.requestFocus();
				historyFragment.viewGroupReset(historyFragment.viewGroup);
			} else if (currentPage == favoritePageIndex) {
				favoriteView.requestFocus();
				favoriteFragment.viewGroupReset(favoriteFragment.viewGroup);
			} else if(currentPage == specialPageIndex){
				specialView.requestFocus();
				specialFragment.viewGroupReset(specialFragment.viewGroup);
			} else if (currentPage == settingPageIndex) {
				letouSettingView.requestFocus();
			} else if (currentPage == layoutSettingPageIndex) {
				settingLayout.requestFocus();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void reTry(int tag) {
		
	}
	
	@Override
	public void onItemRequestFocus() {
		// Does the same return-to-tab step as back, but without the settings layout check and with
		// no case for page 6.
		if (historyView != null && !historyView.hasFocus()
				&& favoriteView != null && !favoriteView.hasFocus()
				&& specialView != null && !specialView.hasFocus()
				&& tipsView != null && !tipsView.hasFocus()
				&& letouSettingView != null && !letouSettingView.hasFocus()) {
			switch (currentPage) {
				case tipsPageIndex:
					tipsView.requestFocus();
					break;
				case historyPageIndex:
					historyView.requestFocus();
					historyFragment.viewGroupReset(historyFragment.viewGroup);
					break;
				case favoritePageIndex:
					favoriteView.requestFocus();
					favoriteFragment.viewGroupReset(favoriteFragment.viewGroup);
					break;
				case specialPageIndex:
					specialView.requestFocus();
					specialFragment.viewGroupReset(specialFragment.viewGroup);
					break;
				case settingPageIndex:
					letouSettingView.requestFocus();
					break;
				default:
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
