/*
 * Builds a TV-style settings screen for screen mirroring entirely in code. It has a title, two
 * bordered background panels, a highlight image and focusable rows laid over the panels.
 * onCreateView supplies an empty RelativeLayout. onViewCreated then reads the language and default
 * SharedPreferences before initView, because building a row reads its stored value. On a row, a
 * D-pad left/right key-down changes the shown text through changeTxt, and the key-up maps that
 * text back to a value through setMirrorParamters, which saves it. The device-list row swaps the
 * whole screen for a MirrorUserListsView, and handleKeyEvent then handles Back for it.
 */
package com.hpplay.player;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.happyplay.playbackService;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.util.UIUtils;
import com.hpplay.view.MirrorUserListsView;
import com.squareup.picasso.Picasso;

/**
 * handleKeyEvent is public so the hosting code can pass key events to it while the device list
 * replaces the settings rows.
 */
public class MirrorSetFragment extends Fragment {
	private RelativeLayout rootView;
	private View panelView;
	private View otherPanelView;
	/**
	 * Ids for the title (BASE_ID), first panel (BASE_ID + 1) and second panel (BASE_ID + 2); the
	 * RelativeLayout BELOW and ALIGN_LEFT rules in initView refer to them, so they must stay
	 * distinct within rootView.
	 */
	private final int BASE_ID = 0x20000;
	/**
	 * One shared highlight image; every row's focus listener animates its y property onto that
	 * row.
	 */
	private ImageView selectorView;
	/**
	 * Stays null until the device-list row is clicked, which is why handleKeyEvent checks it
	 * first.
	 */
	private MirrorUserListsView mMirrorUserListsView;
	/**
	 * Overwritten in onViewCreated; labels pick their language once, when created, so a later
	 * locale change does not relabel them.
	 */
	private boolean isChinese = true;
	/**
	 * Assigned in onViewCreated before initView; getSettingView and the setters read it, so it is
	 * null before that.
	 */
	private SharedPreferences prefMgr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView later adds children to this field, which is the same object the framework
		// passes back to onViewCreated as its view.
		rootView = new RelativeLayout(getActivity());
		rootView.setBackgroundColor(Color.parseColor("#3d3e42"));
		ViewGroup.LayoutParams lpRoot = new ViewGroup.LayoutParams(
				MATCH_PARENT, MATCH_PARENT);
		rootView.setLayoutParams(lpRoot);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isChinese = UIUtils.isChinese(getActivity());
		prefMgr = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// initView must come after prefMgr is assigned, or the rows' stored-value lookups would
		// hit a null field.
		initView(rootView);
		MyWindowManager1.removeSmallWindow6(getActivity());
	}

	/**
	 * Child order sets drawing order in a RelativeLayout: the panels come first, then the
	 * selector, then the row containers. The highlight therefore draws over the panel backgrounds
	 * and under the row text.
	 */
	private void initView(RelativeLayout rootView) {
		// 标题
		TextView txtTitle = new TextView(getActivity());
		txtTitle.setId(BASE_ID);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(47));
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setText(isChinese ? "设置" : "Settings");
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Every size and margin goes through UIUtils.getRelativeWidth, so the numbers here are in
		// that method's input units, not pixels.
		lpTitle.topMargin = UIUtils.getRelativeWidth(140);
		rootView.addView(txtTitle, lpTitle);

		// panel1
		RelativeLayout.LayoutParams lpPanel = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpPanel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpPanel.addRule(RelativeLayout.BELOW, txtTitle.getId());
		// The row container from getSetView uses the same 160 margin below the title, so its rows
		// sit on top of this panel's slots.
		lpPanel.topMargin = UIUtils.getRelativeWidth(160);
		panelView = getPanelView();
		rootView.addView(panelView, lpPanel);

		// panel2
		RelativeLayout.LayoutParams lpOtherPanel = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpOtherPanel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpOtherPanel.addRule(RelativeLayout.BELOW, panelView.getId());
		lpOtherPanel.topMargin = UIUtils.getRelativeWidth(108);
		otherPanelView = getOtherPanel();
		rootView.addView(otherPanelView, lpOtherPanel);

		// 参数txt
		TextView txtParamter = new TextView(getActivity());
		txtParamter.setText(isChinese ? "镜像参数" : "Mirror Parameters");
		txtParamter.setTextColor(Color.WHITE);
		txtParamter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(36));
		RelativeLayout.LayoutParams lpTxtParamter = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpTxtParamter.addRule(RelativeLayout.BELOW, txtTitle.getId());
		lpTxtParamter.addRule(RelativeLayout.ALIGN_LEFT, panelView.getId());
		// Margin 91 puts this label in the gap between the title and the first panel, which starts
		// 160 below the title.
		lpTxtParamter.topMargin = UIUtils.getRelativeWidth(91);
		rootView.addView(txtParamter, lpTxtParamter);

		// selector
		selectorView = new ImageView(getActivity());
		Picasso.with(getActivity())
				.load("file:///android_asset/set_focus_bg.png")
				.into(selectorView);
		RelativeLayout.LayoutParams lpSelector = new RelativeLayout.LayoutParams(
				UIUtils.getRelativeWidth(888), UIUtils.getRelativeWidth(138));
		lpSelector.addRule(RelativeLayout.BELOW, txtTitle.getId());
		lpSelector.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Starting spot only; once a row gains focus, its listener recomputes the selector's y.
		lpSelector.topMargin = UIUtils.getRelativeWidth(145);
		rootView.addView(selectorView, lpSelector);

		// checkView
		RelativeLayout.LayoutParams lpCheckView = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpCheckView.addRule(RelativeLayout.BELOW, txtTitle.getId());
		lpCheckView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpCheckView.topMargin = UIUtils.getRelativeWidth(160);

		rootView.addView(getSetView(), lpCheckView);

		// 参数2lp
		RelativeLayout.LayoutParams lpCheckView2 = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpCheckView2.addRule(RelativeLayout.BELOW, panelView.getId());
		lpCheckView2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Same 108 margin below the first panel as otherPanelView, so these rows overlay the
		// second panel.
		lpCheckView2.topMargin = UIUtils.getRelativeWidth(108);
		rootView.addView(getOtherSetView(), lpCheckView2);

		// 其它item标题
		TextView txtOthers = new TextView(getActivity());
		txtOthers.setText(isChinese ? "其它" : "Others");
		txtOthers.setTextColor(Color.WHITE);
		txtOthers.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(36));
		RelativeLayout.LayoutParams lpTxtOthers = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpTxtOthers.addRule(RelativeLayout.BELOW, panelView.getId());
		lpTxtOthers.addRule(RelativeLayout.ALIGN_LEFT, panelView.getId());
		// Margin 45 places the label between the first panel and the second, which starts 108
		// below it.
		lpTxtOthers.topMargin = UIUtils.getRelativeWidth(45);
		rootView.addView(txtOthers, lpTxtOthers);
	}

	/**
	 * Draws only the background: four empty 810x90 slots with a 1-unit divider after each of the
	 * first three, 4*90 + 3*1 = 363 units tall. The four rows from getSetView are laid over it.
	 */
	private View getPanelView() {

		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setId(BASE_ID + 1);
		rootLayout.setBackgroundDrawable(UIUtils.getBgDrawable(
				UIUtils.getRelativeWidth(3), Color.parseColor("#666666")));

		for (int i = 0; i < 4; i++) {
			// item
			View itemview = new View(getActivity());
			rootLayout.addView(itemview, new LinearLayout.LayoutParams(
					UIUtils.getRelativeWidth(810),
					UIUtils.getRelativeWidth(90)));
			// 分割线
			if (i < 3) {
				View lineview = new View(getActivity());
				lineview.setBackgroundColor(Color.parseColor("#494949"));
				rootLayout.addView(lineview, new LinearLayout.LayoutParams(
						UIUtils.getRelativeWidth(810),
						UIUtils.getRelativeWidth(1)));
			}
		}

		return rootLayout;
	}

	/**
	 * Same as getPanelView with two slots and one divider, 2*90 + 1 = 181 units tall, under the
	 * two rows of getOtherSetView.
	 */
	private View getOtherPanel() {

		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setId(BASE_ID + 2);
		rootLayout.setBackgroundDrawable(UIUtils.getBgDrawable(
				UIUtils.getRelativeWidth(3), Color.parseColor("#666666")));

		for (int i = 0; i < 2; i++) {
			// item
			View itemview = new View(getActivity());
			rootLayout.addView(itemview, new LinearLayout.LayoutParams(
					UIUtils.getRelativeWidth(810),
					UIUtils.getRelativeWidth(90)));
			// 分割线
			if (i < 1) {
				View lineview = new View(getActivity());
				lineview.setBackgroundColor(Color.parseColor("#494949"));
				rootLayout.addView(lineview, new LinearLayout.LayoutParams(
						UIUtils.getRelativeWidth(810),
						UIUtils.getRelativeWidth(1)));
			}
		}

		return rootLayout;
	}

	/**
	 * Builds the four first-panel rows with indexes 0 to 3. The index decides which preference a
	 * row reads and writes. showArr and valueArr pair by position, e.g. "中"/"Middle" maps to "1".
	 */
	private View getSetView() {
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpParamter = new LinearLayout.LayoutParams(
				UIUtils.getRelativeWidth(810), UIUtils.getRelativeWidth(90));
		// Shown values use "X" and saved values use "*"; getMirrorPX maps the saved string back to
		// a shown one by its prefix.
		View res_setView = getSettingView(isChinese ? "镜像分辨率" : "Mirroring Res.",
				isChinese ? new String[] { "1920X1080", "1280X720", "自动" }
						: new String[] { "1920X1080", "1280X720", "Auto" },
				isChinese ? new String[] { "1920*1080", "1280*720", "自动" }
						: new String[] { "1920*1080", "1280*720", "Auto" }, 0);
		rootLayout.addView(res_setView, lpParamter);

		// The initial text is the stored int plus "FPS". A stored value other than 60 or 30
		// therefore matches no entry, and changeTxt returns such text unchanged.
		View fps_setView = getSettingView(isChinese ? "最大帧率" : "Max FPS",
				new String[] { "60FPS", "30FPS" }, new String[] { "60", "30" },
				1);
		rootLayout.addView(fps_setView, lpParamter);

		View quality_setView = getSettingView(isChinese ? "画面质量"
				: "Mirroring Quality", isChinese ? new String[] { "高", "中", "低" }
				: new String[] { "Hight", "Middle", "Low" }, new String[] {
				"0", "1", "2" }, 2);
		rootLayout.addView(quality_setView, lpParamter);

		View remind_setView = getSettingView(isChinese ? "是否提醒" : "Remind",
				isChinese ? new String[] { "是", "否" } : new String[] { "YES",
						"NO" }, new String[] { "1", "0" }, 3);
		rootLayout.addView(remind_setView, lpParamter);

		return rootLayout;
	}

	/**
	 * Holds the device-list row, which has no value, and the mode row with index 5. Any index
	 * above 3 makes the selector position itself against otherPanelView.
	 */
	private View getOtherSetView() {
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 91 equals one 90 slot plus the 1-unit divider in getOtherPanel, so the second row
		// starts where the second slot does.
		LinearLayout.LayoutParams lpParamter = new LinearLayout.LayoutParams(
				UIUtils.getRelativeWidth(810), UIUtils.getRelativeWidth(91));

		RelativeLayout rootLayout1 = new RelativeLayout(getActivity());
		rootLayout1.setFocusable(true);
		rootLayout1.setFocusableInTouchMode(true);
		rootLayout.addView(rootLayout1, lpParamter);
		final TextView deviceTxt = new TextView(getActivity());
		deviceTxt.setTextColor(Color.parseColor("#dfdfe0"));
		deviceTxt.setText(isChinese ? "设备列表" : "Device List");
		deviceTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(36));

		RelativeLayout.LayoutParams lpDeviceTxt = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpDeviceTxt.leftMargin = UIUtils.getRelativeWidth(50);
		lpDeviceTxt.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout1.addView(deviceTxt, lpDeviceTxt);

		// 右箭头
		ImageView imgArrow = new ImageView(getActivity());
		Picasso.with(getActivity())
				.load("file:///android_asset/right_arrow.png").into(imgArrow);
		RelativeLayout.LayoutParams lpImgArrow = new RelativeLayout.LayoutParams(
				UIUtils.getRelativeWidth(15), UIUtils.getRelativeWidth(24));
		lpImgArrow.addRule(RelativeLayout.CENTER_VERTICAL);
		lpImgArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpImgArrow.rightMargin = UIUtils.getRelativeWidth(50);
		rootLayout1.addView(imgArrow, lpImgArrow);

		rootLayout1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// This row is the container's first child, so its offset inside the container
					// is 0 and only the panel's y is used. With a 138 selector and a 91 row, (138
					// - 91) / 2 is 23 in int math, giving y = panelY - 23 + 9.
					ObjectAnimator anim = ObjectAnimator.ofFloat(selectorView,
							"y", otherPanelView.getY()
									- (selectorView.getHeight() - v.getHeight())
									/ 2 + UIUtils.getRelativeWidth(9));
					anim.setDuration(200);
					anim.setInterpolator(new LinearInterpolator());
					anim.start();
				}
				deviceTxt.setTextColor(hasFocus ? Color.parseColor("#ffffff")
						: Color.parseColor("#dfdfe0"));
			}
		});

		rootLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes every child, including all settings rows and the selector. From here on,
				// MirrorUserListsView and handleKeyEvent take over.
				rootView.removeAllViews();
				mMirrorUserListsView = new MirrorUserListsView(getActivity());
				mMirrorUserListsView.setType(0);
				RelativeLayout.LayoutParams lpQRCodeView = new RelativeLayout.LayoutParams(
						MATCH_PARENT, MATCH_PARENT);
				rootView.addView(mMirrorUserListsView, lpQRCodeView);
			}
		});

		rootLayout1.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Releasing D-pad right acts like a click and opens the list. Returning false
				// leaves the event to other handlers too.
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (event.getAction() == KeyEvent.ACTION_UP)
						v.performClick();
					break;
				}
				return false;
			}
		});

		View mode_setView = getSettingView(isChinese ? "模式切换" : "Mode Switch",
				isChinese ? new String[] { "自由模式", "防骚扰模式" } : new String[] {
						"Free Mode", "Anti-harassment Mode" }, new String[] {
						"0", "1" }, 5);
		rootLayout.addView(mode_setView, lpParamter);

		return rootLayout;
	}

	/**
	 * Builds one row: label on the left and "< value >" on the right. index picks the stored value
	 * shown at start, the setter used on key-up and the panel the selector aligns to. showArr and
	 * valueArr must be the same length and in matching order.
	 */
	private View getSettingView(String text, final String[] showArr,
			final String[] valueArr, final int index) {
		RelativeLayout rootLayout = new RelativeLayout(getActivity());

		// 参数
		final TextView desTxt = new TextView(getActivity());
		desTxt.setTextColor(Color.parseColor("#dfdfe0"));
		desTxt.setText(text);
		desTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		desTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(36));

		RelativeLayout.LayoutParams lpDesTxt = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpDesTxt.leftMargin = UIUtils.getRelativeWidth(50);
		lpDesTxt.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout.addView(desTxt, lpDesTxt);

		// 设置
		LinearLayout check_Layout = new LinearLayout(getActivity());
		check_Layout.setOrientation(LinearLayout.HORIZONTAL);
		check_Layout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lpCheckLayout = new RelativeLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		lpCheckLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		lpCheckLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCheckLayout.rightMargin = UIUtils.getRelativeWidth(50);
		rootLayout.addView(check_Layout, lpCheckLayout);

		// 左箭头
		final ImageView imgLeft = new ImageView(getActivity());
		imgLeft.setColorFilter(Color.parseColor("#b4b5b6"));
		Picasso.with(getActivity())
				.load("file:///android_asset/set_arrow_left.png")
				.into(imgLeft);

		LinearLayout.LayoutParams lpImgLeft = new LinearLayout.LayoutParams(
				UIUtils.getRelativeWidth(30), UIUtils.getRelativeWidth(30));
		check_Layout.addView(imgLeft, lpImgLeft);
		// 当前设置
		final TextView checkTxt = new TextView(getActivity());
		checkTxt.setTextColor(Color.parseColor("#dfdfe0"));
		checkTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				UIUtils.getRelativeWidth(34));
		checkTxt.setGravity(Gravity.CENTER);

		check_Layout.addView(checkTxt, new LinearLayout.LayoutParams(
				UIUtils.getRelativeWidth(292),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 右箭头
		final ImageView imgRight = new ImageView(getActivity());
		imgRight.setColorFilter(Color.parseColor("#b4b5b6"));
		Picasso.with(getActivity())
				.load("file:///android_asset/set_arrow_right.png")
				.into(imgRight);

		LinearLayout.LayoutParams lpImgRight = new LinearLayout.LayoutParams(
				UIUtils.getRelativeWidth(30), UIUtils.getRelativeWidth(30));
		check_Layout.addView(imgRight, lpImgRight);

		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);

		// Only the resolution row, index 0, asks for focus, so it is meant to be the starting row.
		if (index == 0)
			rootLayout.requestFocus();
		rootLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The row's y is relative to its row container, which shares the panel's top
					// margin, so adding the panel's y gives its place in rootView. Example: the
					// second row has y 90, and with a 138 selector and a 90 row the result is
					// panelY + 90 - 24 + 10 = panelY + 76.
					ObjectAnimator anim = ObjectAnimator.ofFloat(
							selectorView,
							"y",
							(index > 3 ? otherPanelView.getY() : panelView
									.getY())
									+ v.getY()
									- (selectorView.getHeight() - v.getHeight())
									/ 2 + UIUtils.getRelativeWidth(10));
					anim.setDuration(200);
					anim.setInterpolator(new LinearInterpolator());
					anim.start();
				}
				desTxt.setTextColor(hasFocus ? Color.parseColor("#ffffff")
						: Color.parseColor("#dfdfe0"));
				checkTxt.setTextColor(hasFocus ? Color.parseColor("#ffffff")
						: Color.parseColor("#dfdfe0"));
			}
		});

		rootLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every key-down, including auto-repeats while a key is held, steps the shown text
				// once. Only the release saves what is shown, so holding left through several
				// values stores just the last one.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// The arrow turns white while its key is held and returns to grey on
						// release.
						imgLeft.setColorFilter(Color.parseColor("#ffffff"));
						checkTxt.setText(changeTxt(checkTxt.getText()
								.toString(), showArr, 0));
					} else {
						imgLeft.setColorFilter(Color.parseColor("#b4b5b6"));
						setMirrorParamters(checkTxt.getText().toString(),
								showArr, valueArr, index);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						imgRight.setColorFilter(Color.parseColor("#ffffff"));
						checkTxt.setText(changeTxt(checkTxt.getText()
								.toString(), showArr, 1));
					} else {
						imgRight.setColorFilter(Color.parseColor("#b4b5b6"));
						setMirrorParamters(checkTxt.getText().toString(),
								showArr, valueArr, index);
					}
					break;
				}
				return false;
			}
		});
		// Fills the starting text from preferences, with a default for each index when nothing is
		// stored. Index 3 shows the first entry for any stored value above 0. Index 5 shows the
		// first entry only for 0.
		switch (index) {
		case 0:
			checkTxt.setText(getMirrorPX(showArr));
			break;
		case 1:
			checkTxt.setText(prefMgr.getInt("Fps_Max", 30) + "FPS");
			break;
		case 2:
			int quality = prefMgr.getInt("mirrorhq", 0);
			// A stored quality of 3 or more leaves the text empty; changeTxt then returns it
			// unchanged and setMirrorParamters ignores it.
			if (quality < showArr.length)
				checkTxt.setText(showArr[quality]);
			break;
		case 3:
			int btnstate = prefMgr.getInt("mirror_btn_remind", 1);
			checkTxt.setText(btnstate > 0 ? showArr[0] : showArr[1]);
			break;
		case 5:
			checkTxt.setText(prefMgr.getInt("mirror_set_mode", 0) == 0 ? showArr[0]
					: showArr[1]);
			break;
		default:
			break;
		}
		return rootLayout;
	}

	/**
	 * Unset preference defaults to "1920*1080". Any stored value not starting with 1920 or 1280
	 * maps to the last entry, the auto label in the current language.
	 */
	private String getMirrorPX(String[] showArr) {
		String px = prefMgr.getString("mirrorpx", "1920*1080");
		return px.startsWith("1920") ? "1920X1080"
				: px.startsWith("1280") ? "1280X720"
						: showArr[showArr.length - 1];
	}

	/**
	 * Looks up the first shown entry equal to text and stores the value at the same position.
	 * Empty text returns early, and text with no match saves nothing. Indexes 1 to 5 parse their
	 * value as an int; every value passed for those is made of digits.
	 */
	private void setMirrorParamters(String text, String[] showArr,
			String[] valueArr, int index) {
		if (TextUtils.isEmpty(text))
			return;
		for (int i = 0; i < showArr.length; i++) {
			if (showArr[i].equals(text)) {
				switch (index) {
				case 0:
					setMirrorPX(valueArr[i]);
					break;
				case 1:
					setMaxFps(Integer.valueOf(valueArr[i]));
					break;
				case 2:
					setQuality(Integer.valueOf(valueArr[i]));
					break;
				case 3:
					setRemind(Integer.valueOf(valueArr[i]));
					break;
				case 5:
					setMirrorMode(Integer.valueOf(valueArr[i]));
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Direction 0 steps back and any other value steps forward, wrapping at both ends. Example:
	 * from "高" in {"高","中","低"}, 0 gives "低" and 1 gives "中". Text not in arr comes back
	 * unchanged.
	 */
	private String changeTxt(String originTxt, String[] arr, int direction) {
		int index = -1;
		for (int i = 0; i < arr.length; i++) {
			if (originTxt.equals(arr[i])) {
				index = i;
				break;
			}
		}
		String reultTxt = originTxt;
		if (index >= 0)
			if (direction == 0) {
				if (index == 0)
					reultTxt = arr[arr.length - 1];
				else
					reultTxt = arr[--index];
			} else {
				if (index == arr.length - 1)
					reultTxt = arr[0];
				else
					reultTxt = arr[++index];
			}
		return reultTxt;
	}

	/**
	 * Saves the value with a flag marking it as chosen by the user. commit writes before
	 * returning, then the value goes to UIUtils.setMirrorResolution, e.g. "1280*720" or the auto
	 * label.
	 */
	private void setMirrorPX(String px) {
		SharedPreferences.Editor editor = prefMgr.edit();
		editor.putString("mirrorpx", px);
		editor.putBoolean("mirrorpx_set_user", true);
		editor.commit();
		editor.clear();
		UIUtils.setMirrorResolution(getActivity(), px);
	}

	private void setMaxFps(int mMaxFps) {
		SharedPreferences.Editor editor = prefMgr.edit();
		editor.putInt("Fps_Max", mMaxFps);
		editor.putBoolean("Fps_Max_set_user", true);
		editor.commit();
		editor.clear();
		// Besides the preference, sets the field on the playbackService instance directly.
		playbackService.getInstance().mMaxFps = mMaxFps;
	}

	private void setQuality(int quality) {
		SharedPreferences.Editor editor = prefMgr.edit();
		editor.putInt("mirrorhq", quality);
		editor.putBoolean("mirrorhq_set_user", true);
		editor.commit();
		editor.clear();
		// Also passes the value to the playbackService instance.
		playbackService.getInstance().setQuality(quality);
	}

	/**
	 * Only preferences change here; nothing else is told of the new value.
	 */
	private void setRemind(int remind){
		SharedPreferences.Editor editor = prefMgr.edit();
		editor.putInt("mirror_btn_remind", remind);
		editor.putBoolean("mirrorbtn_set_user", true);
		editor.commit();
		editor.clear();
	}
	/**
	 * Only 0 and 1 reach MirrorModel; other values do nothing, and no preference is written here.
	 */
	private void setMirrorMode(int mode) {
		if (mode == 0)
			MirrorModel.getInstance(getActivity()).setMirrorModel(0);
		else if (mode == 1)
			MirrorModel.getInstance(getActivity()).setMirrorModel(1);
	}

	/**
	 * Acts only while the device list exists and is visible. On Back release, mode 1 calls
	 * changeMode; any other mode finishes the activity. Back's key-down also returns true. Every
	 * other key returns false, as does any key when no list is shown.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (mMirrorUserListsView != null
				&& mMirrorUserListsView.getVisibility() == View.VISIBLE)
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (mMirrorUserListsView.getMode() == 1) {
						mMirrorUserListsView.changeMode();
						return true;
					} else
						getActivity().finish();
				}
				return true;

			}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
