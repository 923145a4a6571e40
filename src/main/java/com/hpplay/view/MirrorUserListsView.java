/*
 * Builds a D-pad driven panel with three side-by-side device columns (allow, deny and blacklist),
 * filled from MirrorUserUtils lists that are read once at construction. Each column is a frame
 * holding a focus highlight behind a ScrollView whose vertical LinearLayout starts with a title
 * row, followed by one cell per device; other methods find these pieces by child index and by the
 * tags "title"+n and "bgfocus"+n. Left/right on a device cell removes the cell, flies a floating
 * snapshot to the neighbouring column, inserts a new cell there and persists the move with
 * changeUserType. Clicking a cell opens an edit mode with Delete and Cancel buttons, and Delete
 * collapses the row and calls removeUser. A shared focus listener scrolls the focused row toward
 * the middle, moves the highlight and arrows to it, and records the focused view, row and mode
 * that the rest of the class reads. While the isAnimating flag is set, every key event is
 * swallowed.
 */
package com.hpplay.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.common.utils.LeLog;
import com.hpplay.mirrormodel.MirrorUserUtils;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MirrorUserListsView extends RelativeLayout {

    private String TAG = getClass().getSimpleName();
    private final int BASE_ID = 3000;

    private Context mContext;

    /**
     * Column index (0 allow, 1 deny, 2 blacklist) whose title receives focus in
     * onAttachedToWindow; set through setType, and a value outside 0 to 2 gives no initial focus.
     */
    private int mUserType = 1;
    /**
     * Index of the focused view inside its list layout, where 0 is the title row; written by the
     * focus listener and returned by getCurrentRow.
     */
    private int currentRow = 0;
    private int currentColumn = 0;
    /**
     * True when the focused view is the last child of its list; updated in the same step as
     * currentRow.
     */
    private boolean isLast = false;
    /**
     * Either MODEL_NORMAL or MODEL_EDIT; changeMode flips it, and the focus listener closes edit
     * mode when another view gains focus.
     */
    private int currentMode = MODEL_NORMAL;

    public static final int MODEL_NORMAL = 0;
    public static final int MODEL_EDIT = 1;

    /**
     * Set when a row is removed, so the next focus callback waits 10 ms instead of 0 before
     * reading positions; cleared at the end of that callback.
     */
    private boolean isNeedDelayAnimation = false;


    private TextView titleView;
    private TextView tipView;

    /**
     * List layouts of the allow, deny and blacklist columns, assigned in initDataList; key
     * handlers compare a cell's parent to them by identity to learn its column.
     */
    private LinearLayout listViewOne;
    private LinearLayout listViewTwo;
    private LinearLayout listViewThree;

    /**
     * arrowOne sits between the first and second columns and arrowTwo between the second and
     * third; setCurrentFocusVisible shows only the ones next to the focused column.
     */
    private ImageView arrowOne;
    private ImageView arrowTwo;

    /**
     * Copies of the three MirrorUserUtils lists taken in init. They are never changed afterwards
     * and serve only the MAC lookup in getCellData, which scans all three, so a device that has
     * been moved between columns is still found.
     */
    private List<MirrorUserData> mAllowList = new ArrayList<>();
    private List<MirrorUserData> mRejectList = new ArrayList<>();
    private List<MirrorUserData> mBlackList = new ArrayList<>();

    /**
     * Row size shared by title rows, device cells and the scroll and arrow arithmetic; the
     * two-argument getCellRL overrides only the height.
     */
    private int cellWidth = UIUtils.getRelativeWidth(430);
    private int cellHeight = UIUtils.getRelativeWidth(74);

    // 当前获取焦点的View
    private View currentFocusView;

    // 动画播放时不响应按键
    private boolean isAnimating = false;

    /**
     * Selects the Chinese or English text for every label; read once at the start of init, before
     * any text is set.
     */
    private boolean isChinese = true;

    /**
     * Milliseconds for the floating snapshot's flight; the fade-and-remove delay (plus 20) and the
     * final restore delay (plus 250) are derived from it.
     */
    private int animationTime = 500;
    /**
     * Snapshot ImageView of a cell moving between columns; at most one is kept, because
     * removeMChild discards any leftover before making a new one and addMChild's delayed cleanup
     * removes it.
     */
    private View mFloatView;

    public MirrorUserListsView(Context context) {
        this(context, null);
    }

    public MirrorUserListsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and init builds the whole view tree at once, so all children
     * exist before the view is attached.
     */
    public MirrorUserListsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Copies the stored lists, then builds a dimmed backdrop, a centred rounded panel with title,
     * divider and tip line, and a horizontal row of column, arrow, column, arrow, column. A null
     * list from MirrorUserUtils leaves the matching copy empty.
     */
    private void init() {
        this.isChinese = ResourceUtil.getInstance().isChinese();
        this.removeAllViews();

        MirrorUserUtils mirrorUserUtils = MirrorUserUtils.getInstance();
        // The lists are copied once here with addAll into new ArrayLists, so later changes to the
        // lists MirrorUserUtils holds do not reach the local copies.
        mirrorUserUtils.readUserLists();
        List<MirrorUserData> allowUserList = mirrorUserUtils.getAllowUserList();
        if (allowUserList != null) {
            mAllowList.addAll(allowUserList);
        }
        List<MirrorUserData> rejectUserList = mirrorUserUtils.getRejectUserList();
        if (rejectUserList != null) {
            mRejectList.addAll(rejectUserList);
        }
        List<MirrorUserData> blackUserList = mirrorUserUtils.getBlackUserList();
        if (blackUserList != null) {
            mBlackList.addAll(blackUserList);
        }

        mContext = this.getContext();
        // 底层背景为半透明
        setBackgroundColor(Color.parseColor("#80000000"));

        LinearLayout linearLayoutBg = new LinearLayout(mContext);
        linearLayoutBg.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutBg.setOrientation(LinearLayout.VERTICAL);

        // llp is reassigned for each child below; only the title uses this WRAP_CONTENT instance
        // with its 29-unit top margin.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayoutBg.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(24, "#2c83fe"));
        LayoutParams rllp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(CENTER_IN_PARENT);
        addView(linearLayoutBg, rllp);

        titleView = new TextView(mContext);
        titleView.setText(isChinese ? "设备管理" : "Device Management");

        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
        llp.topMargin = UIUtils.getRelativeWidth(29);
        linearLayoutBg.addView(titleView, llp);

        View viewDivider = new View(mContext);
        viewDivider.setBackgroundColor(Color.parseColor("#b3ffffff"));
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        llp.topMargin = UIUtils.getRelativeWidth(30);
        llp.leftMargin = llp.rightMargin = UIUtils.getRelativeWidth(50);
        linearLayoutBg.addView(viewDivider, llp);

        tipView = new TextView(mContext);
        tipView.setTextColor(Color.parseColor("#ffffff"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        tipView.setText(isChinese ? "按左、右方向键可切换设备列表" : "Press left and right can switch device  list");
        tipView.setGravity(Gravity.LEFT);
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = UIUtils.getRelativeWidth(50);
        llp.topMargin = UIUtils.getRelativeWidth(40);

        linearLayoutBg.addView(tipView, llp);


        // Holds the three columns and two arrows in the order the rest of the class assumes:
        // column 0, arrowOne, column 1, arrowTwo, column 2.
        LinearLayout llListView = new LinearLayout(mContext);

        llListView.setOrientation(LinearLayout.HORIZONTAL);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = llp.rightMargin = UIUtils.getRelativeWidth(25);
        linearLayoutBg.addView(llListView, llp);

        initListView(0, llListView);
        // Arrows start invisible; setCurrentFocusVisible reveals and rotates them once a column is
        // highlighted.
        arrowOne = new ImageView(mContext);
        arrowOne.setColorFilter(Color.WHITE);
        arrowOne.setVisibility(INVISIBLE);
        Picasso.with(mContext).load("file:///android_asset/left_arrow.png").into(arrowOne);
        llp = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(20), UIUtils.getRelativeWidth(37));
        llp.leftMargin = llp.rightMargin = UIUtils.getRelativeWidth(15);
        llListView.addView(arrowOne, llp);

        initListView(1, llListView);
        arrowTwo = new ImageView(mContext);
        arrowTwo.setColorFilter(Color.WHITE);
        arrowTwo.setVisibility(INVISIBLE);
        Picasso.with(mContext).load("file:///android_asset/left_arrow.png").into(arrowTwo);
        llp = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(20), UIUtils.getRelativeWidth(37));
        llp.leftMargin = llp.rightMargin = UIUtils.getRelativeWidth(15);
        llListView.addView(arrowTwo, llp);
        initListView(2, llListView);
    }

    /**
     * Adds one column to the row: a fixed 430 by 368 frame, scaled by UIUtils.getRelativeWidth,
     * with a 35-unit top margin, and a caption below it stating the column's connection rule.
     * listType 0, 1 or 2 picks the caption, and any other value leaves it blank. The frame is then
     * filled by initDataList.
     */
    private void initListView(int listType, LinearLayout listViewParent) {

        LinearLayout listView = new LinearLayout(mContext);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams layoutParamsRL = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewParent.addView(listView, layoutParamsRL);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(6, "#4cffffff"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(430), UIUtils.getRelativeWidth(368));
        layoutParams.topMargin = UIUtils.getRelativeWidth(35);
        listView.addView(rl, layoutParams);

        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.parseColor("#66ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(22));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.getRelativeWidth(24);
        layoutParams.bottomMargin = UIUtils.getRelativeWidth(48);
        listView.addView(textView, layoutParams);

        switch (listType) {
            case 0:
                textView.setText(isChinese ? "该列表中的设备下次直接连接不弹框提示" : "In this list：connect device without a dialog prompt");
                break;
            case 1:
                textView.setText(isChinese ? "该列表中的设备下次连接会弹框提示" : "In this list：connect device with a dialog prompt");
                break;
            case 2:
                textView.setText(isChinese ? "该列表中的设备被禁止连接" : "In this list：connect device is not allowed");
                break;
        }

        initDataList(listType, rl);
    }


    /**
     * Fills a column frame with child 0, the focus highlight, and child 1, a ScrollView whose
     * LinearLayout holds the title row at index 0 and then one cell per device in list order.
     * addMChild and the focus listener reach the highlight by walking list, ScrollView, frame and
     * taking child 0, so this child order must be kept. The list layout is finally stored in
     * listViewOne, listViewTwo or listViewThree according to userType.
     */
    private void initDataList(int userType, RelativeLayout parentRL) {

        View bgFocusView = new View(mContext);
        bgFocusView.setBackgroundDrawable(UIUtils.getBgDrawable(UIUtils.getRelativeWidth(4), Color.parseColor("#66000000"), 1, Color.parseColor("#ecefeb")));
        bgFocusView.setVisibility(INVISIBLE);
        // The tag lets setCurrentFocusVisible find each column's highlight with findViewWithTag.
        bgFocusView.setTag("bgfocus" + userType);
        parentRL.addView(bgFocusView, new LayoutParams(UIUtils.getRelativeWidth(430), UIUtils.getRelativeWidth(74)));

        final ScrollView scrollView = new ScrollView(mContext);
        // fillViewport stretches the list to at least the viewport height, so the list height the
        // focus listener reads is never smaller than the visible area.
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        // The ScrollView itself cannot take focus, so D-pad focus goes to the rows inside it
        // rather than to the scroller.
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        parentRL.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout listLayout = new LinearLayout(mContext);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(listLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout titlell = new RelativeLayout(mContext);
        // onAttachedToWindow finds the first focus target by this tag, and the focus listener
        // checks for "title" in a tag to choose the tip text.
        titlell.setTag("title" + userType);

        listLayout.addView(titlell, new LinearLayout.LayoutParams(cellWidth, cellHeight));
        TextView titleView = new TextView(mContext);
        titleView.setTextColor(-1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        titleView.setGravity(Gravity.CENTER);
        titlell.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View deviver = new View(mContext);
        deviver.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams deviverParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        deviverParams.addRule(ALIGN_PARENT_BOTTOM);
        titlell.addView(deviver, deviverParams);

        switch (userType) {
            case 0:
                titleView.setText(isChinese ? "已允许的设备" : "Allow device list");
                break;
            case 1:
                titleView.setText(isChinese ? "未允许的设备" : "Deny device list");
                break;
            case 2:
                titleView.setText(isChinese ? "黑名单设备" : "Blacklist");
                break;
        }

        titlell.setFocusable(true);
        titlell.setFocusableInTouchMode(true);

        titlell.setOnFocusChangeListener(onFocusChangeListener);

        // Title-row keys: UP is consumed so focus cannot leave the top, DOWN jumps to the first
        // device if there is one, and LEFT/RIGHT jump to the neighbouring column's title; other
        // keys return false. DOWN acts on ACTION_DOWN and LEFT/RIGHT on ACTION_UP, but both phases
        // of each are consumed.
        titlell.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 动画进行时 不接收按键
                if (isAnimating) {
                    return true;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Child 1 is the first device cell; with only the title present (child
                        // count 1) the key is consumed and focus stays on the title.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && listLayout.getChildCount() > 1) {
                            listLayout.getChildAt(1).requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // The allow column has no column to its left, so LEFT there is
                            // consumed without moving focus. listViewOne to listViewThree are
                            // assigned by later initDataList calls, but all exist by the time a
                            // key arrives.
                            if (userType == 1) {
                                listViewOne.getChildAt(0).requestFocus();
                            } else if (userType == 2) {
                                listViewTwo.getChildAt(0).requestFocus();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // The blacklist column has nothing to its right, so RIGHT there is
                            // consumed without moving focus.
                            if (userType == 0) {
                                listViewTwo.getChildAt(0).requestFocus();
                            } else if (userType == 1) {
                                // 在  未允许的列表中   按右键移动的黑名单的
                                listViewThree.getChildAt(0).requestFocus();
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // An unexpected userType is logged and yields an empty list, so the column shows only its
        // title.
        List<MirrorUserData> dataList;
        switch (userType) {

            case 0:
                dataList = mAllowList;
                break;
            case 1:
                dataList = mRejectList;
                break;
            case 2:
                dataList = mBlackList;
                break;
            default:
                LeLog.i(TAG, "userType = default  " + userType);
                dataList = new ArrayList<>();
                break;
        }
        LeLog.i(TAG, "userType = " + userType);


        // Cells follow list order, so the first device sits at child index 1, right after the
        // title.
        for (int i = 0; i < dataList.size(); i++) {
            RelativeLayout temp = getCellRL(dataList.get(i));
            listLayout.addView(temp);
        }

        if (userType == 0) {
            listViewOne = listLayout;
        } else if (userType == 1) {
            listViewTwo = listLayout;
        } else if (userType == 2) {
            listViewThree = listLayout;
        }
    }

    // 获取当前Cell的数据UserData
    private MirrorUserData getCellData(RelativeLayout temp) {
        // Child 2 of a cell is the name TextView, whose tag holds the device MAC set in getCellRL.
        // The MAC is matched against the allow, deny and blacklist copies in that order, and the
        // first match wins. A row with fewer than three children, an empty tag or no match gives
        // null, and a null tag throws inside the try and also ends as null after a warning.
        try {
            TextView textView = (TextView) temp.getChildAt(2);
            if (textView != null) {
                String tag = textView.getTag().toString();
                if (TextUtils.isEmpty(tag)) {
                    return null;
                } else {
                    for (MirrorUserData userData : mAllowList) {
                        if (tag.equals(userData.getDeviceMac())) {
                            return userData;
                        }
                    }
                    for (MirrorUserData userData : mRejectList) {
                        if (tag.equals(userData.getDeviceMac())) {
                            return userData;
                        }
                    }
                    for (MirrorUserData userData : mBlackList) {
                        if (tag.equals(userData.getDeviceMac())) {
                            return userData;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
        return null;
    }

    private RelativeLayout getCellRL(MirrorUserData mirrorUserData) {
        return getCellRL(mirrorUserData, cellHeight);
    }

    /**
     * Builds a device cell whose children are, in order, the Delete button (0), the Cancel button
     * (1), the name TextView (2) and a bottom divider (3); changeMode and getCellData fetch them
     * by these indexes. The cellHeight parameter shadows the field, so addMChild can create a cell
     * 1 pixel tall and grow it. The cell also gets the click, focus and key listeners that drive
     * edit mode, deletion and moves between columns.
     */
    private RelativeLayout getCellRL(final MirrorUserData mirrorUserData, final int cellHeight) {

        final RelativeLayout temp = new RelativeLayout(mContext);
        temp.setFocusable(true);
        temp.setFocusableInTouchMode(true);

        temp.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
        final TextView deleteBtn = new TextView(mContext);
        deleteBtn.setText(isChinese ? "删除" : "Delete");

        deleteBtn.setVisibility(INVISIBLE);
        deleteBtn.setTextColor(Color.WHITE);
        deleteBtn.setGravity(Gravity.CENTER);
        deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(24));
        deleteBtn.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(4, "#80ffffff"));
        LayoutParams cellParams = new LayoutParams(UIUtils.getRelativeWidth(80), UIUtils.getRelativeWidth(36));

        cellParams.addRule(ALIGN_PARENT_RIGHT);
        cellParams.addRule(CENTER_VERTICAL);
        cellParams.rightMargin = UIUtils.getRelativeWidth(28);
        temp.addView(deleteBtn, cellParams);

        final TextView cancleBtn = new TextView(mContext);
        cancleBtn.setText(isChinese ? "取消" : "Cancel");
        cancleBtn.setVisibility(INVISIBLE);
        cancleBtn.setGravity(Gravity.CENTER);
        cancleBtn.setTextColor(Color.WHITE);
        cancleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(24));
        cancleBtn.setIncludeFontPadding(false);
        cancleBtn.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(4, "#80ffffff"));
        cellParams = new LayoutParams(UIUtils.getRelativeWidth(80), UIUtils.getRelativeWidth(36));
        cellParams.addRule(ALIGN_PARENT_RIGHT);
        cellParams.addRule(CENTER_VERTICAL);
        // Cancel's 120-unit right margin keeps it to the left of Delete (80 wide with a 28-unit
        // margin); changeMode parks the name text 30 units left of Cancel.
        cellParams.rightMargin = UIUtils.getRelativeWidth(120);
        temp.addView(cancleBtn, cellParams);

        final TextView textView = new TextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(28));
        textView.setGravity(Gravity.CENTER);
        // The MAC in the tag is the key getCellData uses to get the MirrorUserData back from a
        // cell.
        textView.setTag(mirrorUserData.getDeviceMac());
        String deviceName = mirrorUserData.getDeviceName();
        // An empty or null name, or the literal text "null" in any letter case such as "NULL", is
        // replaced by the MAC.
        if (TextUtils.isEmpty(deviceName)
                || "null".equals(deviceName.toLowerCase())) {
            deviceName = mirrorUserData.getDeviceMac();
        }

        textView.setText(deviceName);
        cellParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.addRule(CENTER_IN_PARENT);
        temp.addView(textView, cellParams);

        // Both buttons start unfocusable so D-pad moves skip them in normal mode; changeMode
        // enables them only after they are shown.
        cancleBtn.setFocusable(false);
        cancleBtn.setFocusableInTouchMode(false);
        deleteBtn.setFocusable(false);
        deleteBtn.setFocusableInTouchMode(false);


        View divider = new View(mContext);
        divider.setBackgroundColor(Color.parseColor("#ffffff"));
        cellParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        cellParams.addRule(ALIGN_PARENT_BOTTOM);
        temp.addView(divider, cellParams);
        // A focused Cancel turns green and a focused Delete red; when they lose focus both go back
        // to translucent white.
        cancleBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(4, hasFocus ? "#7ED321" : "#80ffffff"));
            }
        });
        // Clicks on a hidden button are ignored; a visible Cancel means edit mode is open, so
        // changeMode takes the EDIT-to-NORMAL branch.
        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == VISIBLE) {
                    changeMode();
                }
            }
        });
        deleteBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(4, hasFocus ? "#FE475D" : "#80ffffff"));
            }
        });
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == VISIBLE) {
                    // 按钮的父节点为Cell  Cell的父节点为列表
                    final LinearLayout parent = (LinearLayout) v.getParent().getParent();
                    // The animated removal collapses the row and detaches it after 200 ms.
                    // getCellData reads only the cell's own children, so it finds the device
                    // whether or not that removal has happened, and the device is then passed to
                    // MirrorUserUtils.removeUser.
                    if (parent != null) {
                        removeMChild(temp, parent, true);
                        MirrorUserData cellData = getCellData(temp);
                        if (cellData != null) {
                            MirrorUserUtils.getInstance().removeUser(cellData);
                        }
                    }
                }
            }
        });
        // A click always opens edit mode: forcing MODEL_NORMAL first makes changeMode take its
        // NORMAL-to-EDIT branch even if the mode was already EDIT.
        temp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMode = MODEL_NORMAL;
                changeMode();
            }
        });
        // Cells share one focus listener with the title rows.
        temp.setOnFocusChangeListener(onFocusChangeListener);
        // Cell keys: UP/DOWN act on ACTION_DOWN and move focus within the column, LEFT/RIGHT act
        // on ACTION_UP and move the device to the neighbouring column, and other keys return
        // false. The column comes from comparing the parent with the three list layouts, and
        // defaults to 0 when none matches.
        temp.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, KeyEvent event) {
                // 动画进行时不接收按键事件
                LinearLayout parentLayout = (LinearLayout) v.getParent();
                if (isAnimating) {
                    return true;
                }
                // A cell already detached from its list consumes the key and does nothing.
                if (parentLayout == null) {
                    return true;
                }
                int tempType = 0;
                if (parentLayout == listViewOne) {
                    tempType = 0;
                } else if (parentLayout == listViewTwo) {
                    tempType = 1;
                } else if (parentLayout == listViewThree) {
                    tempType = 2;
                }

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            int count = parentLayout.getChildCount();
                            int currentIndex = parentLayout.indexOfChild(v);
                            // Index 0 is the title row, so UP from the first device (index 1)
                            // focuses the title; the title's own listener handles keys pressed on
                            // it.
                            currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
                            if (currentIndex > 0) {
                                parentLayout.getChildAt(currentIndex - 1).requestFocus();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            int count = parentLayout.getChildCount();
                            int currentIndex = parentLayout.indexOfChild(v);
                            currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
                            // DOWN on the last device consumes the key without moving focus; for a
                            // title plus three devices the count is 4, and at index 3 the test 3 <
                            // 3 fails.
                            if (currentIndex < parentLayout.getChildCount() - 1) {
                                parentLayout.getChildAt(currentIndex + 1).requestFocus();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (tempType == 1) {
                                // 在未允许列表中 按左键 移动的 已允许列表中
                                final MirrorUserData userData = getCellData((RelativeLayout) v);
                                // When the MAC matches no stored device the key is still consumed
                                // but nothing moves.
                                if (userData != null) {
                                    // removeMChild is posted before addMChild on the same queue,
                                    // so the snapshot exists when addMChild starts flying it;
                                    // changeUserType runs at once with the old and new column
                                    // numbers, here 1 to 0.
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeMChild(v, parentLayout, false);
                                        }
                                    });
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMChild(userData, listViewOne);
                                        }
                                    });
                                    MirrorUserUtils.getInstance().changeUserType(userData, 1, 0);
                                }
                            } else if (tempType == 2) {
                                // 在黑名单中  按左键移动的  未允许列表中
                                final MirrorUserData userData = getCellData((RelativeLayout) v);
                                if (userData != null) {
                                    // Same sequence as the move above, taking the device from the
                                    // blacklist (2) to the deny column (1).
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeMChild(v, parentLayout, false);
                                        }
                                    });
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMChild(userData, listViewTwo);
                                        }
                                    });
                                    MirrorUserUtils.getInstance().changeUserType(userData, 2, 1);
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (tempType == 0) {
                                // 在已允许列表中  按右键移动的未允许列表中
                                final MirrorUserData userData = getCellData((RelativeLayout) v);
                                if (userData != null) {
                                    // Same sequence, taking the device from the allow column (0)
                                    // to the deny column (1).
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeMChild(v, parentLayout, false);
                                        }
                                    });
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMChild(userData, listViewTwo);
                                        }
                                    });
                                    MirrorUserUtils.getInstance().changeUserType(userData, 0, 1);
                                }
                            } else if (tempType == 1) {
                                // 在未允许列表中  按右键移动的  黑名单列表中
                                final MirrorUserData userData = getCellData((RelativeLayout) v);
                                if (userData != null) {
                                    // Same sequence, taking the device from the deny column (1) to
                                    // the blacklist (2).
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeMChild(v, parentLayout, false);
                                        }
                                    });
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMChild(userData, listViewThree);
                                        }
                                    });
                                    MirrorUserUtils.getInstance().changeUserType(userData, 1, 2);
                                }
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        return temp;
    }

    // 设置按钮是否可获取焦点
    private void makeBtnFocusable(View[] views, boolean focusable) {
        // Applies the same focusability, for both key and touch mode, to each view in the array;
        // changeMode passes the Delete and Cancel buttons.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusable);
        }
    }

    /**
     * Removes a cell from its list in one of two ways. Without animation (a move), a snapshot is
     * left floating for addMChild to fly while the original fades out over animationTime + 20 ms
     * and is then detached. With animation (a delete), the row shrinks to 1 pixel over 200 ms
     * while keys are blocked, and after detaching it, focus goes to the row now at the same index,
     * or to the last row if the removed one was last.
     */
    private void removeMChild(final View view, final ViewGroup parent, boolean needAnimation) {
        //防止界面动画未结束  Float未删除
        if (mFloatView != null) {

            if (mFloatView.getParent() != null) {
                ((ViewGroup) (mFloatView.getParent())).removeView(mFloatView);
            }
            mFloatView = null;
        }
        if (!needAnimation) {

            // The snapshot is taken before the fade starts, so it shows the cell at full opacity.
            mFloatView = copyView(view);

            view.animate().alpha(0).setDuration(animationTime + 20).start();

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Makes the next focus callback wait 10 ms; the focus listener is removed so
                    // the detached cell no longer moves the highlight.
                    isNeedDelayAnimation = true;
                    parent.indexOfChild(view);
                    parent.removeView(view);
                    view.setOnFocusChangeListener(null);
                }
            }, animationTime + 20);
        } else {
            LeLog.i(TAG, "removeMChild 00");
            final ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            // Animates from the cell's current pixel height down to 1, writing each value into its
            // layout params so the rows below slide up.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    viewParams.height = (int) animation.getAnimatedValue();
                    LeLog.i(TAG, "viewParams.height = " + viewParams.height);
                    view.setLayoutParams(viewParams);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
            isAnimating = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;

                }
            }, 200);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNeedDelayAnimation = true;
                    int index = parent.indexOfChild(view);
                    parent.removeView(view);
                    view.setOnFocusChangeListener(null);

                    // Example: a title plus three devices, deleting index 3, leaves a count of 3,
                    // so the target is min(3, 2) = 2, the new last device; deleting the only
                    // device clamps index 1 to 0 and focuses the title, which stays at index 0 and
                    // keeps the list non-empty.
                    int targetChildIndex = Math.max(0, Math.min(index, parent.getChildCount() - 1));
                    LeLog.i(TAG, "targetChildIndex " + targetChildIndex + " childIndex = " + index + "  " + parent.getChildCount());
                    parent.getChildAt(targetChildIndex).requestFocus();
                }
            }, 200);
        }

    }

    /**
     * Inserts a new cell for the device right under the target list's title and animates it in,
     * while the snapshot from removeMChild flies toward that slot. The insertion is posted to the
     * list, but the flight and isAnimating start at once. The cell starts 1 pixel tall and
     * transparent and grows to cellHeight over 200 ms; after animationTime + 250 ms the cell and
     * the highlight become opaque, isAnimating is cleared and the snapshot is removed.
     */
    private void addMChild(final MirrorUserData mirrorUserData, final ViewGroup parent) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                final View view = getCellRL(mirrorUserData, 1);
                // Walks list, ScrollView, frame and takes child 0, the column highlight that
                // initDataList adds first; it is hidden while the new cell animates in.
                final View bgFocusView = ((ViewGroup) parent.getParent().getParent()).getChildAt(0);
                if (bgFocusView != null) {
                    bgFocusView.setAlpha(0);
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Index 1 places the cell directly below the title row, and requestFocus triggers
                // the shared focus listener, which moves the highlight and arrows to it.
                parent.addView(view, 1);
                view.setAlpha(0);
                view.requestFocus();
                final ViewGroup.LayoutParams viewParams = view.getLayoutParams();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(1, cellHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        viewParams.height = (int) animation.getAnimatedValue();
                        LeLog.i(TAG, "viewParams.height = " + viewParams.height);
                        view.setLayoutParams(viewParams);
                    }
                });
                valueAnimator.setDuration(200);
                valueAnimator.start();
                // Both arrows move to a fixed y tied to the second row, each using arrowOne's
                // height: with a 74-pixel row and a 37-pixel arrow the target is 148 - 18 = 130.
                arrowOne.animate().y(cellHeight * 2 - (cellHeight - arrowOne.getHeight()) / 2).setDuration(200).start();
                arrowTwo.animate().y(cellHeight * 2 - (cellHeight - arrowOne.getHeight()) / 2).setDuration(200).start();
                // 动画结束后恢复透明度 并移除浮动View
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                        if (view != null) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                            view.setAlpha(1);
                        }
                        if (bgFocusView != null) {
                            bgFocusView.setAlpha(1);
                        }
                        if (mFloatView != null) {
                            if (mFloatView.getParent() != null) {
                                ((ViewGroup) (mFloatView.getParent())).removeView(mFloatView);
                            }
                            mFloatView = null;
                        }

                    }
                }, animationTime + 250);
            }
        });
        // Keys are blocked from here until the delayed cleanup, though the focus listener's own
        // 200 ms timer also resets this flag.
        isAnimating = true;
        if (mFloatView != null) {
            int[] pos = new int[2];
            parent.getLocationOnScreen(pos);
            if (pos.length >= 2) {
                // The snapshot flies to the list's screen x and to one row below its screen top,
                // the slot at index 1, with an anticipate-and-overshoot motion of tension 1.0.
                mFloatView.animate().x(pos[0]).y(pos[1] + cellHeight).setDuration(animationTime).setInterpolator(new AnticipateOvershootInterpolator(1.0f)).start();
            }
        }
    }


    /**
     * Records which column's title gets focus on attachment and shows that column's highlight and
     * arrows at once; the focus part only takes effect if this is called before onAttachedToWindow
     * runs.
     */
    public void setType(int type) {
        mUserType = type;
        setCurrentFocusVisible(type);
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Reports whether the focused view was the last child of its list at the most recent focus
     * change.
     */
    public boolean isLastRow() {
        return isLast;
    }

    public int getCurrentColumn() {
        return currentColumn;
    }

    public int getMode() {
        return currentMode;
    }

    /**
     * Toggles the focused cell between normal and edit mode, using its children by index: 0
     * Delete, 1 Cancel, 2 name. Entering edit mode slides the name left over 200 ms and only then
     * shows the buttons, makes them focusable and focuses Cancel. Leaving it recentres the name,
     * hides the buttons and refocuses the cell. The mode flag flips even when the focused view is
     * null or is not a ViewGroup.
     */
    public void changeMode() {
        LeLog.i(TAG, "changeMode = " + currentMode);
        if (currentMode == MODEL_NORMAL) {

            if (currentFocusView != null && currentFocusView instanceof ViewGroup) {
                final View deviceBtn = ((ViewGroup) currentFocusView).getChildAt(0);
                final View cancelBtn = ((ViewGroup) currentFocusView).getChildAt(1);
                TextView deviceNameView = (TextView) ((ViewGroup) currentFocusView).getChildAt(2);
                // The buttons stay unfocusable during the 200 ms slide, so focus cannot land on
                // them while they are still hidden.
                makeBtnFocusable(new View[]{deviceBtn, cancelBtn}, false);
                // The target x puts the name's right edge 30 units to the left of Cancel's left
                // edge.
                deviceNameView.animate().x(cancelBtn.getX() - deviceNameView.getWidth() - UIUtils.getRelativeWidth(30)).setDuration(200).start();

                currentFocusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deviceBtn.setVisibility(VISIBLE);
                        cancelBtn.setVisibility(VISIBLE);
                        makeBtnFocusable(new View[]{deviceBtn, cancelBtn}, true);
                        cancelBtn.requestFocus();
                    }
                }, 200);
                cancelBtn.requestFocus();
            }
            currentMode = MODEL_EDIT;
        } else if (currentMode == MODEL_EDIT) {
            if (currentFocusView != null && currentFocusView instanceof ViewGroup) {
                final View deviceBtn = ((ViewGroup) currentFocusView).getChildAt(0);
                final View cancelBtn = ((ViewGroup) currentFocusView).getChildAt(1);
                TextView deviceNameView = (TextView) ((ViewGroup) currentFocusView).getChildAt(2);
                makeBtnFocusable(new View[]{deviceBtn, cancelBtn}, false);
                // Recentres the name in the cell: for a 430-pixel cell and a 150-pixel name, x =
                // 215 - 75 = 140.
                deviceNameView.animate().x(currentFocusView.getWidth() / 2 - deviceNameView.getWidth() / 2).setDuration(200).start();
                deviceBtn.setVisibility(INVISIBLE);
                cancelBtn.setVisibility(INVISIBLE);
                // Focus returns to the cell because the buttons can no longer take it, which keeps
                // D-pad navigation on the rows.
                currentFocusView.requestFocus();
            }
            currentMode = MODEL_NORMAL;
        }
    }

    /**
     * Shows only the highlight of column type and the arrows beside it: column 0 shows arrowOne
     * turned 180 degrees, column 1 shows arrowOne unturned and arrowTwo turned 180 degrees, and
     * column 2 shows arrowTwo unturned. Any other type hides all three highlights and leaves the
     * arrows as they were.
     */
    private void setCurrentFocusVisible(int type) {
        LeLog.i(TAG, "setCurrentFocusVisible = 11  " + type);
        findViewWithTag("bgfocus0").setVisibility(type == 0 ? VISIBLE : INVISIBLE);
        findViewWithTag("bgfocus1").setVisibility(type == 1 ? VISIBLE : INVISIBLE);
        findViewWithTag("bgfocus2").setVisibility(type == 2 ? VISIBLE : INVISIBLE);
        switch (type) {
            case 0:
                arrowOne.setVisibility(VISIBLE);
                arrowOne.setRotation(180);
                arrowTwo.setVisibility(INVISIBLE);
                break;
            case 1:
                arrowOne.setVisibility(VISIBLE);
                arrowOne.setRotation(0);
                arrowTwo.setVisibility(VISIBLE);
                arrowTwo.setRotation(180);
                break;
            case 2:
                arrowOne.setVisibility(INVISIBLE);
                arrowTwo.setVisibility(VISIBLE);
                arrowTwo.setRotation(0);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For an mUserType outside 0 to 2 no view carries the tag, and no initial focus is set.
        final View focusTitle = findViewWithTag("title" + mUserType);
        if (focusTitle != null) {
            focusTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusTitle.requestFocus();
                }
            }, 100L);
        }

    }


    /**
     * Shared focus handler for title rows and device cells, run on both gaining and losing focus.
     * Its work is posted, with a 10 ms delay right after a removal, so positions are read after
     * the list has changed. It scrolls the list so the row sits near the middle, moves the
     * highlight and arrows to the row, and updates the highlighted column, tip text, currentRow,
     * isLast and currentFocusView, closing edit mode when a new view gains focus.
     */
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // 列表项被移除后 延迟执行
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A view already removed from its list has no parent, so the callback does
                    // nothing for it.
                    LinearLayout vp = (LinearLayout) v.getParent();
                    if (vp != null) {
                        final ScrollView scrollView = (ScrollView) vp.getParent();
                        final View bgFocusView = ((ViewGroup) scrollView.getParent())
                                .getChildAt(0);
                        // v.getY() 为v 在父节点的Y轴方向的坐标
                        int sTargetY = (int) Math.max(0, v.getY() - (scrollView.getHeight() / 2));

                        // sTargetY scrolls the row's top to half a viewport down, floored at 0:
                        // with 74-pixel rows and a 368-pixel viewport, a row at y 296 gives 296 -
                        // 184 = 112, and the scroll animates there over 200 ms.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollView.getScrollY(), sTargetY);
                        valueAnimator.setDuration(200);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                scrollView.scrollTo(0, (Integer) animation.getAnimatedValue());
                            }
                        });
                        valueAnimator.start();

                        // bgYT is where the row appears inside the viewport once scrolling ends,
                        // 296 - 112 = 184 in that example.
                        float bgYT = v.getY() - sTargetY;
                        // 处理不够滑动距离 由于末尾不会滚动  导致Y坐标达不到scrollView 的目标y坐标
                        if (vp.getHeight() - sTargetY < scrollView.getHeight()) {
                            // Near the end of the list the ScrollView stops short of sTargetY, so
                            // the row is measured up from the viewport bottom: a 370-pixel list
                            // with the row at 296 gives 370 - 112 = 258 < 368, so bgYT = 368 -
                            // (370 - 296) = 294.
                            bgYT = scrollView.getHeight() - (vp.getHeight() - v.getY());
                        }
                        if (bgFocusView.getVisibility() == VISIBLE) {
                            ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(bgFocusView.getY(), bgYT);
                            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float y = (float) animation.getAnimatedValue();
                                    bgFocusView.setY(y);
                                    // Arrows follow the highlight only for the view gaining focus;
                                    // 35 units is the frame's top margin from initListView, and
                                    // the remaining terms centre each arrow on the row.
                                    if (hasFocus) {
                                        arrowOne.setY(y + UIUtils.getRelativeWidth(35) + v.getHeight() / 2 - arrowOne.getHeight() / 2);
                                        arrowTwo.setY(y + UIUtils.getRelativeWidth(35) + v.getHeight() / 2 - arrowTwo.getHeight() / 2);
                                    }
                                }
                            });
                            valueAnimator1.setDuration(200);
                            valueAnimator1.start();
                        } else {
                            // focus 为invisible时 不设置动画 直接设置位置
                            bgFocusView.setY(bgYT);
                        }

                        // Blocks keys for the 200 ms of the scroll and highlight animations.
                        isAnimating = true;
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAnimating = false;
                            }
                        }, 200);

                        // The column is found by comparing the parent with the three list layouts
                        // by identity; this also runs for the view losing focus.
                        if (v.getParent() == listViewOne) {
                            setCurrentFocusVisible(0);
                        } else if (v.getParent() == listViewTwo) {
                            setCurrentFocusVisible(1);
                        } else if (v.getParent() == listViewThree) {
                            setCurrentFocusVisible(2);
                        }
                        if (hasFocus) {
                            if (v.getTag() != null && v.getTag().toString().contains("title")) {
                                tipView.setText(isChinese ? "按左、右方向键可切换设备列表" : "Press left and right can switch device list");
                            } else {
                                tipView.setText(isChinese ? "按左、右方向键可移动设备到其他列表" : "Press left and right can change the device type");
                            }

                        }

                        // Row 0 is the title, so device rows start at index 1.
                        currentRow = vp.indexOfChild(v);
                        // isLast 为 当前焦点是否为列表的最后一个子节点
                        isLast = currentRow == vp.getChildCount() - 1;
                        // This runs before currentFocusView is updated, so the edit controls it
                        // closes belong to the cell that had focus before.
                        if (currentMode == MODEL_EDIT && hasFocus) {
                            changeMode();
                        }
                        // Set on focus loss as well as gain; changeMode acts on whatever view is
                        // stored here.
                        currentFocusView = v;
                        isNeedDelayAnimation = false;
                    }
                }
            }, isNeedDelayAnimation ? 10 : 0);
        }
    };

    /**
     * Snapshots the view through its drawing cache into a new ImageView, sized like the view,
     * added to this layout and placed at the view's on-screen coordinates over a translucent dark
     * background. removeMChild keeps it as mFloatView for addMChild to fly and later remove.
     */
    private View copyView(View view) {
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        final ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        addView(imageView);
        if (location.length >= 2) {
            imageView.setX(location[0]);
            imageView.setY(location[1]);
        }
        imageView.setBackgroundColor(Color.parseColor("#66000000"));

        return imageView;
    }
}
