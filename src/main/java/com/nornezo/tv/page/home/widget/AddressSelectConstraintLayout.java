/*
 * Shows a three-column province, city and area picker for D-pad navigation. It loads a nested JSON
 * list from a raw resource: each entry has a "cityList" of children, and each child has its own
 * "cityList". setPosition must be called before anything else. It parses the data, finds the
 * 1-based rows matching the given names, builds the three adapters and layout managers, and only
 * then attaches the listeners. Until a 300 ms delayed task sets isFirst, the key interceptors
 * swallow every key and the selection callbacks do nothing. When a column's current selection
 * changes, its adapter callback swaps the lists of the columns to its right. The getters return
 * names cached by pressing right in the area column, or names derived from the current adapter
 * positions.
 */
package com.nornezo.tv.page.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.AreaDataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sta.util.StringUtils2;

/**
 * Registers itself as its own focus listener, so whenever the whole layout gains or loses focus,
 * onFocusChange sends focus down to a row of the area column.
 */
public class AddressSelectConstraintLayout extends ConstraintLayout implements View.OnFocusChangeListener {


    private Context mContext;

    /**
     * One adapter per column. These stay null until setPosition runs initRecycler, so setListeners
     * and onFocusChange depend on that call having happened.
     */
    private CitySelectAdapter provinceSelectAdapter;
    private CitySelectAdapter citySelectAdapter;
    private CitySelectAdapter areaSelectAdapter;

    private CenterLayoutManager provinceLayoutManager;
    private CenterLayoutManager cityLayoutManager;
    private CenterLayoutManager areaLayoutManager;

    /**
     * Hold the three levels: all provinces, the cities of the selected province, and the areas of
     * the selected city. The selection callbacks reassign the second and third lists and push them
     * into the adapters with updateData, which keeps these fields in step with what is shown.
     */
    private List<AreaDataModel> mChannelDataList;
    private List<AreaDataModel> mDataListSecond;
    private List<AreaDataModel> mDataListThird;


    /**
     * mLastFocusItemIndex is the adapter position recorded when a column gains focus. The province
     * and city callbacks compare it with the newly selected position to decide whether the child
     * column keeps its selection. mCurrentFocusItemPosition is shared by all three columns and
     * feeds the up/down bound checks in every key interceptor.
     */
    private int mLastFocusItemIndex = -1;
    private int mCurrentFocusItemPosition = -1;

    /**
     * Cached names of the chosen entries. An empty string means none is cached yet. They are
     * written when right is pressed in the area column, or lazily by the getters.
     */
    private String city = "";
    private String area = "";
    private String province = "";

    /**
     * Rows visible at once: each row is one third of the RecyclerView's height. For example, a 300
     * px list gives 100 px rows, so the blank header and footer rows let the first and last real
     * entries sit in the middle slot.
     */
    private int itemNum = 3;

    /**
     * Adapter positions, not list indexes. Position 0 is the blank header, so the default 1 is the
     * first real entry.
     */
    private int provincePos = 1;
    private int cityPos = 1;
    private int areaPos = 1;
    /**
     * False from the start of setPosition until its delayed task runs. This stops the programmatic
     * selection during setup from rebuilding lists or moving focus.
     */
    private boolean isFirst;

    @BindView(R.id.recycler_province)
    CustomRecyclerView recyclerProvince;
    @BindView(R.id.recycler_city)
    CustomRecyclerView recyclerCity;
    @BindView(R.id.recycler_area)
    CustomRecyclerView recyclerArea;

    public AddressSelectConstraintLayout(Context context) {
        this(context, null);
    }

    public AddressSelectConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressSelectConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only inflates the layout into this view and binds the three RecyclerViews. No data or
     * adapters exist yet.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_address_select, this, true);
        ButterKnife.bind(this);
    }


    /**
     * Fresh empty lists. mChannelDataList is replaced straight away by the parsed data in
     * setPosition.
     */
    private void initData() {
        mDataListSecond = new ArrayList<>();
        mDataListThird = new ArrayList<>();
        mChannelDataList = new ArrayList<>();
    }

    /**
     * Must run after the three lists are chosen: each adapter keeps the list it is given here, and
     * later changes reach it only through updateData. The index values 1 to 3 tag each column and
     * its adapter by level.
     */
    private void initRecycler() {

        recyclerProvince.index = 1;
        recyclerCity.index = 2;
        recyclerArea.index = 3;

        provinceSelectAdapter = new CitySelectAdapter(mContext, mChannelDataList, recyclerProvince,itemNum);
        citySelectAdapter = new CitySelectAdapter(mContext, mDataListSecond, recyclerCity,itemNum);
        areaSelectAdapter = new CitySelectAdapter(mContext, mDataListThird, recyclerArea,itemNum);

        provinceSelectAdapter.index = 1;
        citySelectAdapter.index = 2;
        areaSelectAdapter.index = 3;

        provinceLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        cityLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        areaLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        recyclerProvince.setLayoutManager(provinceLayoutManager);
        recyclerCity.setLayoutManager(cityLayoutManager);
        recyclerArea.setLayoutManager(areaLayoutManager);

        recyclerProvince.setAdapter(provinceSelectAdapter);
        recyclerCity.setAdapter(citySelectAdapter);
        recyclerArea.setAdapter(areaSelectAdapter);
    }


    /**
     * Called at the end of every setPosition, after the new adapters exist, so the callbacks are
     * attached to the adapters currently in use.
     */
    private void setListeners() {

        setOnFocusChangeListener(this);

        // Fires when the province adapter's current position changes. position - 1 is the list
        // index, so position 3 is the third province. Its cities are loaded along with the areas
        // of its first city, which assumes every province has at least one city. The position is
        // recorded before the isFirst check, so tracking works even during setup.
        provinceSelectAdapter.OnPositionListener(new CitySelectAdapter.OnPositionListener() {
            @Override
            public void onPositionClick(int position) {
                mCurrentFocusItemPosition = position;
                if (!isFirst) return;

                mDataListSecond = mChannelDataList.get(position - 1).getSubDataList();
                mDataListThird = mDataListSecond.get(0).getSubDataList();


                // Moves the city highlight back to the first row before the list under it is
                // replaced.
                citySelectAdapter.setLastSelectedPosition(1);
                citySelectAdapter.updateData(mDataListSecond);
                areaSelectAdapter.updateData(mDataListThird);

                // If focus is returning to the province that was current when the column gained
                // focus, the city column keeps its row. Otherwise the city row is reset to 1 and
                // the list scrolled to the header. setCurrentSelectedPosition(1) fires the city
                // callback only if the city column was not already at 1; the areas were already
                // refreshed above for that case.
                if (mLastFocusItemIndex == position) {
                    recyclerCity.smoothScrollToPosition(citySelectAdapter.getCurrentSelectedPosition());
                    citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                } else {
                    citySelectAdapter.setLastSelectedPosition(1);
                    citySelectAdapter.setCurrentSelectedPosition(1);
                    recyclerCity.smoothScrollToPosition(0);
                }

            }
        });

        // Unlike the province callback, this returns before recording the position while setup is
        // still running. It loads the areas of the city at position - 1 from the city list
        // currently in mDataListSecond.
        citySelectAdapter.OnPositionListener(new CitySelectAdapter.OnPositionListener() {
            @Override
            public void onPositionClick(int position) {

                if (!isFirst) return;

                mCurrentFocusItemPosition = position;
                mDataListThird = mDataListSecond.get(position - 1).getSubDataList();

                areaSelectAdapter.setLastSelectedPosition(1);
                areaSelectAdapter.updateData(mDataListThird);
                if (mLastFocusItemIndex == position) {
                    recyclerArea.smoothScrollToPosition(areaSelectAdapter.getCurrentSelectedPosition());
                    areaSelectAdapter.setLastSelectedPosition(areaSelectAdapter.getCurrentSelectedPosition());
                } else {
                    areaSelectAdapter.setLastSelectedPosition(1);
                    areaSelectAdapter.setCurrentSelectedPosition(1);
                    recyclerArea.smoothScrollToPosition(0);
                }
            }
        });

        // The area column has no children, so its selection only updates the shared position.
        areaSelectAdapter.OnPositionListener(new CitySelectAdapter.OnPositionListener() {
            @Override
            public void onPositionClick(int position) {
                mCurrentFocusItemPosition = position;
            }
        });

        // When a column gains focus, its current row is recorded as both the last and the current
        // focus position. This is skipped once past the last real row, which is at itemCount - 2:
        // with 5 entries the count is 7, the real rows are 1 to 5 and the footer is 6. This column
        // tests the shared position, while the other two test their own adapter's position.
        recyclerProvince.setGainFocusListener(new CustomRecyclerView.FocusGainListener() {
            @Override
            public void onFocusGain(View view, View view2) {
                int totalCount = provinceSelectAdapter.getItemCount();
                if (mCurrentFocusItemPosition <= totalCount - 2) {
                    mLastFocusItemIndex = provinceSelectAdapter.getCurrentSelectedPosition();
                    mCurrentFocusItemPosition = mLastFocusItemIndex;
                }
            }
        });
        recyclerCity.setGainFocusListener(new CustomRecyclerView.FocusGainListener() {
            @Override
            public void onFocusGain(View view, View view2) {
                int totalCount = citySelectAdapter.getItemCount();
                if (citySelectAdapter.getCurrentSelectedPosition() <= totalCount - 2) {
                    mLastFocusItemIndex = citySelectAdapter.getCurrentSelectedPosition();
                    mCurrentFocusItemPosition = mLastFocusItemIndex;

                }
            }
        });
        recyclerArea.setGainFocusListener(new CustomRecyclerView.FocusGainListener() {
            @Override
            public void onFocusGain(View view, View view2) {
                int totalCount = areaSelectAdapter.getItemCount();
                if (areaSelectAdapter.getCurrentSelectedPosition() <= totalCount - 2) {
                    mLastFocusItemIndex = areaSelectAdapter.getCurrentSelectedPosition();
                    mCurrentFocusItemPosition = mLastFocusItemIndex;

                }
            }
        });

        // Returning true consumes the key. Before setup finishes, every key is consumed so focus
        // cannot wander. On right, focus goes to the city column's current row. If that row is not
        // laid out, the code falls back to row 1, and a null there is absorbed by the catch.
        recyclerProvince.setOnKeyInterceptListener(new CustomRecyclerView.OnKeyInterceptListener() {
            @Override
            public boolean OnKeyInterceptListener(KeyEvent keyEvent) {
                if (!isFirst) return true;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            try {
                                provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                                areaSelectAdapter.setLastSelectedPosition(areaSelectAdapter.getCurrentSelectedPosition());
                                View view2 = cityLayoutManager.findViewByPosition(citySelectAdapter.getCurrentSelectedPosition());
                                if (view2 == null) {
                                    CitySelectAdapter cityAdapter = citySelectAdapter;
                                    cityAdapter.setLastSelectedPosition(1);
                                    recyclerCity.smoothScrollToPosition(1);
                                    cityLayoutManager.findViewByPosition(1).requestFocus();
                                } else {
                                    cityLayoutManager.findViewByPosition(citySelectAdapter.getCurrentSelectedPosition()).requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;

                        // Keeps focus in the province column by refocusing its current row, and
                        // freezes the city highlight on its current row.
                        case KeyEvent.KEYCODE_DPAD_LEFT:

                            citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                            View provinceView = provinceLayoutManager.findViewByPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            provinceView.requestFocus();
                            View areaView = areaLayoutManager.findViewByPosition(areaSelectAdapter.getCurrentSelectedPosition());


                            return true;
                        // Once the shared position reaches the last real row, the key is swallowed
                        // so focus never lands on the footer. For example, with 34 provinces the
                        // count is 36 and row 34 is the limit. Otherwise the city and area columns
                        // are reset to their first row, and returning false lets the normal focus
                        // move happen.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            int totalItemCount = provinceSelectAdapter.getItemCount();
                            if (mCurrentFocusItemPosition >= totalItemCount - 2) return true;

                            recyclerCity.smoothScrollToPosition(0);
                            recyclerArea.smoothScrollToPosition(0);

                            citySelectAdapter.setLastSelectedPosition(1);
                            citySelectAdapter.setCurrentSelectedPosition(1);
                            areaSelectAdapter.setLastSelectedPosition(1);
                            areaSelectAdapter.setCurrentSelectedPosition(1);
                            break;
                        // Row 1 is the first real entry. Consuming up there keeps focus off the
                        // blank header at row 0.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (mCurrentFocusItemPosition == 1) return true;
                            citySelectAdapter.setLastSelectedPosition(1);
                            citySelectAdapter.setCurrentSelectedPosition(1);
                            recyclerCity.smoothScrollToPosition(0);
                            areaSelectAdapter.setLastSelectedPosition(1);
                            areaSelectAdapter.setCurrentSelectedPosition(1);
                            recyclerArea.smoothScrollToPosition(0);
                            break;
                    }
                }


                return false;
            }
        });

        // The same scheme one level down: right enters the area column at its current row or row
        // 1, and left returns to the province column's current row.
        recyclerCity.setOnKeyInterceptListener(new CustomRecyclerView.OnKeyInterceptListener() {
            @Override
            public boolean OnKeyInterceptListener(KeyEvent keyEvent) {
                if (!isFirst) return true;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                            provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            View view2 = areaLayoutManager.findViewByPosition(areaSelectAdapter.getCurrentSelectedPosition());
                            if (view2 == null) {
                                areaSelectAdapter.setLastSelectedPosition(1);
                                recyclerArea.smoothScrollToPosition(1);
                                areaLayoutManager.findViewByPosition(1).requestFocus();
                            } else {
                                areaLayoutManager.findViewByPosition(areaSelectAdapter.getCurrentSelectedPosition()).requestFocus();
                            }
                            return true;
                        // Returning to the province column also restores the area highlight on its
                        // current row, so the chosen path stays marked.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                            int position1 = provinceSelectAdapter.getCurrentSelectedPosition();
                            View provinceView = provinceLayoutManager.findViewByPosition(position1);
                            provinceView.requestFocus();
                            int position = areaSelectAdapter.getCurrentSelectedPosition();
                            areaSelectAdapter.setLastSelectedPosition(position);
                            return true;
                        // The same bottom bound as the province column, measured against the city
                        // count. Moving to another city resets the area column to its first row,
                        // here scrolling to position 1 rather than the header.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            int totalItemCount = citySelectAdapter.getItemCount();
                            if (mCurrentFocusItemPosition >= totalItemCount - 2) return true;
                            provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            areaSelectAdapter.setLastSelectedPosition(1);
                            areaSelectAdapter.setCurrentSelectedPosition(1);
                            recyclerArea.smoothScrollToPosition(1);
                            break;
                        // At the first real city the key is swallowed. Otherwise the area column
                        // is reset to row 1, as for the down key.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (mCurrentFocusItemPosition == 1) return true;
                            provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            areaSelectAdapter.setLastSelectedPosition(1);
                            areaSelectAdapter.setCurrentSelectedPosition(1);
                            recyclerArea.smoothScrollToPosition(1);
                            break;

                    }
                }
                return false;
            }
        });

        // The area column is the last level. Right here commits the choice: all highlights are
        // frozen, the three names are cached from current positions minus one, and focus moves to
        // this layout's next-focus-right view. The province name is read without a size check, so
        // the province list must not be empty.
        recyclerArea.setOnKeyInterceptListener(new CustomRecyclerView.OnKeyInterceptListener() {
            @Override
            public boolean OnKeyInterceptListener(KeyEvent keyEvent) {

                if (!isFirst) return true;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            areaSelectAdapter.setLastSelectedPosition(areaSelectAdapter.getCurrentSelectedPosition());
                            citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                            provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            province = mChannelDataList.get(provinceSelectAdapter.getCurrentSelectedPosition() - 1).getName();

                            if (mDataListSecond.size() > 0) {
                                city = mDataListSecond.get(citySelectAdapter.getCurrentSelectedPosition() - 1).getName();
                            }
                            if (mDataListThird.size() > 0) {
                                area = mDataListThird.get(areaSelectAdapter.getCurrentSelectedPosition()-1).getName();
                            }

                            try {
                                // Searches from the root view, since the next-focus-right target
                                // is outside this layout. The null check covers an id that matches
                                // nothing.
                                View nextFocusRight = getRootView().findViewById(getNextFocusRightId());
                                if (nextFocusRight != null) nextFocusRight.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // break, not return true: the handler falls through to return false,
                            // so the key is not consumed here.
                            break;
                        // Back to the city column's current row. The province highlight is
                        // reapplied so all three chosen rows stay marked.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            areaSelectAdapter.setLastSelectedPosition(areaSelectAdapter.getCurrentSelectedPosition());

                            int position = citySelectAdapter.getCurrentSelectedPosition();
                            View cityView = cityLayoutManager.findViewByPosition(position);
                            cityView.requestFocus();


                            provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
                            return true;
                        // At the edges only the bound check applies, because there is no column
                        // further right to reset.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            int totalItemCount = areaSelectAdapter.getItemCount();
                            if (mCurrentFocusItemPosition >= totalItemCount - 2) return true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (mCurrentFocusItemPosition == 1) return true;
                            break;
                    }
                }

                return false;
            }
        });

        // When focus leaves the area column, every column's highlight is frozen on its current
        // row, which keeps the full chosen path visible.
        recyclerArea.setFocusLostListener(new CustomRecyclerView.FocusLostListener() {
            @Override
            public void onFocusLost(View view, int i) {
                areaSelectAdapter.setLastSelectedPosition(areaSelectAdapter.getCurrentSelectedPosition());
                citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
                provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
            }
        });
    }

    /**
     * Runs on both gain and loss, since the flag is not read. It marks the province and city rows,
     * then focuses the area column's current row, or row 1 if that row is not laid out. Nothing
     * happens before setup ends.
     */
    @Override
    public void onFocusChange(View view, boolean b) {

        if (!isFirst) return;
        provinceSelectAdapter.setLastSelectedPosition(provinceSelectAdapter.getCurrentSelectedPosition());
        citySelectAdapter.setLastSelectedPosition(citySelectAdapter.getCurrentSelectedPosition());
        View areaView = areaLayoutManager.findViewByPosition(areaSelectAdapter.getCurrentSelectedPosition());
        if (areaView == null) {
            try {
                areaSelectAdapter.setLastSelectedPosition(1);
                recyclerArea.smoothScrollToPosition(1);
                areaLayoutManager.findViewByPosition(1).requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                areaLayoutManager.findViewByPosition(areaSelectAdapter.getCurrentSelectedPosition()).requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Entry point that rebuilds the picker around the given names. Matching uses exact equals; an
     * empty or unmatched name leaves that level at row 1. For example, a province found at list
     * index 4 gives provincePos 5. The adapters are recreated, so the setCurrentSelectedPosition
     * calls below find no callback attached and leave the shared focus fields alone.
     */
    public void setPosition(String province, String city, String area) {
        initData();
        provincePos = 1;
        cityPos = 1;
        areaPos = 1;
        isFirst = false;
        // If parsing fails the list is empty, and the get(provincePos - 1) below then throws.
        mChannelDataList = DataParser.parserData(mContext, R.raw.area);
        for (int i = 0; i < mChannelDataList.size(); i++) {
            // An empty name skips every iteration, so the default position stands.
            if (StringUtils2.isEmpty(province)) continue;
            if (province.equals(mChannelDataList.get(i).getName())) {
                provincePos = i + 1;
                break;
            }
        }

        // Requires the chosen province to have at least one city, because get(cityPos - 1) below
        // reads index 0 at minimum.
        mDataListSecond = mChannelDataList.get(provincePos - 1).getSubDataList();
        if (mDataListSecond.size() > 0) {
            for (int i = 0; i < mDataListSecond.size(); i++) {
                if (StringUtils2.isEmpty(city)) continue;
                if (city.equals(mDataListSecond.get(i).getName())) {
                    cityPos = i + 1;
                    break;
                }
            }
        }


        mDataListThird = mDataListSecond.get(cityPos - 1).getSubDataList();
        if (mDataListThird.size() > 0) {
            for (int i = 0; i < mDataListThird.size(); i++) {
                if (StringUtils2.isEmpty(area)) continue;
                if (area.equals(mDataListThird.get(i).getName())) {
                    areaPos = i + 1;
                    break;
                }
            }
        }


        // Adapters are built only now, so each wraps the lists chosen above.
        initRecycler();
        recyclerProvince.requestFocus();

        // The last position drives the highlighted row; the current position is the logical
        // selection. The province list jumps at once, while the other two scroll smoothly.
        provinceSelectAdapter.setLastSelectedPosition(provincePos);
        recyclerProvince.scrollToPosition(provincePos);
        provinceSelectAdapter.setCurrentSelectedPosition(provincePos);

        citySelectAdapter.setLastSelectedPosition(cityPos);
        recyclerCity.smoothScrollToPosition(cityPos);
        citySelectAdapter.setCurrentSelectedPosition(cityPos);

        areaSelectAdapter.setLastSelectedPosition(areaPos);
        recyclerArea.smoothScrollToPosition(areaPos);
        areaSelectAdapter.setCurrentSelectedPosition(areaPos);

        // After 300 ms, focus the highlighted province row and enable the listeners. If that row
        // is not laid out, the failure is caught, and isFirst is still set because it sits after
        // the try.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    provinceLayoutManager.findViewByPosition(provinceSelectAdapter.getLastSelectedPosition()).requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isFirst = true;
            }
        }, 300);
        setListeners();
    }

    /**
     * Returns the cached city, or the name at the city adapter's current position minus one. If
     * there are no cities, it stays empty. Once filled, the value is kept across later navigation
     * and setPosition calls until right in the area column overwrites it.
     */
    public String getCity() {

        if (city == "" && mDataListSecond.size() > 0) {
            city = mDataListSecond.get(citySelectAdapter.getCurrentSelectedPosition() - 1).getName();
        }
        return city;
    }

    /**
     * Same caching rule as getCity, applied to the area level.
     */
    public String getArea() {
        if (area == "" && mDataListThird.size() > 0) {
            area = mDataListThird.get(areaSelectAdapter.getCurrentSelectedPosition() - 1).getName();
        }
        return area;
    }

    /**
     * Has no size check, so the province list must hold at least the entry at the current
     * position.
     */
    public String getProvince() {
        if (province == "") {
            province = mChannelDataList.get(provinceSelectAdapter.getCurrentSelectedPosition() - 1).getName();
        }
        return province;
    }


    /**
     * Reads a raw resource as UTF-8 text and turns the JSON array into a tree of models. Each
     * object gives code, name and a child list from "cityList", built by recursion.
     */
    public static class DataParser {

        public static List<AreaDataModel> parserData(Context context, @RawRes int resId) {

            String data = read(context.getResources().openRawResource(resId), "utf-8");

            return parse(data);

        }

        /**
         * Malformed JSON prints the stack trace and yields an empty list.
         */
        private static List<AreaDataModel> parse(String data) {
            List<AreaDataModel> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(data);
                return parse(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        private static List<AreaDataModel> parse(JSONArray array) {
            List<AreaDataModel> list = new ArrayList<>();
            // An entry with no "cityList" array comes through as null here, so leaf entries get an
            // empty child list.
            if (null == array) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                AreaDataModel model = new AreaDataModel();
                model.setCode(jsonObject.optString("code"));
                model.setName(jsonObject.optString("name"));
                model.setSubDataList(parse(jsonObject.optJSONArray("cityList")));
                list.add(model);
            }
            return list;
        }

        /**
         * Joins the lines with "\n". A null stream or read error returns "[]", which parses to an
         * empty list.
         */
        private static String read(InputStream inputStream, String encode) {
            if (inputStream != null) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encode));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    inputStream.close();
                    return stringBuilder.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return "[]";
        }
    }


    /**
     * A linear layout manager used vertically in every column. Its smooth scrolls centre the
     * target row, and it overrides focus search at the list edges.
     */
    public class CenterLayoutManager extends LinearLayoutManager {


        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr, 0);
        }


        /**
         * Inside a CustomRecyclerView, focus-driven scrolling is handed to that view's own
         * three-argument requestChildRectangleOnScreen; otherwise the default rule applies.
         */
        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent,
                                                     View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            if (parent instanceof CustomRecyclerView) {
                return parent.requestChildRectangleOnScreen(child, rect, immediate);
            } else {
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
            }
        }

        /**
         * Keeps null when the default search finds nothing, which leaves focus where it is.
         * Otherwise the default candidate is replaced by the view at the position from
         * getNextViewPos.
         */
        @Override
        public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
            View result = super.onFocusSearchFailed(focused, direction, recycler, state);
            if (result == null) {
                return null;
            }
            int pos = getPosition(focused);
            int nextViewPos = getNextViewPos(pos, direction);
            return findViewByPosition(nextViewPos);
        }


        /**
         * Returns the current position when hitBorder reports an edge, otherwise current plus the
         * offset.
         */
        protected int getNextViewPos(int currentItemPosition, int direction) {
            int offsetPos = calcOffsetToNextView(direction);
            if (hitBorder(currentItemPosition, offsetPos)) {
                return currentItemPosition;
            }
            return currentItemPosition + offsetPos;
        }

        /**
         * Both orientations map left and up to -1, right and down to +1, and any other direction
         * to 0.
         */
        protected int calcOffsetToNextView(int direction) {
            int offsetPos = 0;
            final int orientation = getOrientation();
            if (orientation == RecyclerView.VERTICAL) {
                if (direction == View.FOCUS_LEFT) {
                    offsetPos = -1;
                } else if (direction == View.FOCUS_UP) {
                    offsetPos = -1;
                } else if (direction == View.FOCUS_RIGHT) {
                    offsetPos = 1;
                } else if (direction == View.FOCUS_DOWN) {
                    offsetPos = 1;
                }
            } else if (orientation == RecyclerView.HORIZONTAL) {
                if (direction == View.FOCUS_LEFT) {
                    offsetPos = -1;
                } else if (direction == View.FOCUS_UP) {
                    offsetPos = -1;
                } else if (direction == View.FOCUS_RIGHT) {
                    offsetPos = 1;
                } else if (direction == View.FOCUS_DOWN) {
                    offsetPos = 1;
                }
            }
            return offsetPos;
        }

        /**
         * For an offset of ±1, currentPos % 1 is 0, so nextPos is -1 or 1 and the result is true.
         * For 0, the else test cannot hold, so the result is false. Either way getNextViewPos
         * yields the current position, so onFocusSearchFailed returns the focused view itself.
         */
        private boolean hitBorder(int currentPos, int offsetToNextView) {
            if (Math.abs(offsetToNextView) == 1) {
                int currentLine = currentPos % 1;
                int nextPos = currentLine + offsetToNextView;
                return nextPos < 0 || nextPos >= 1;
            } else {
                int nextPos = currentPos + offsetToNextView;
                return nextPos < 0 && nextPos >= 1;
            }
        }


        /**
         * Every smooth scroll goes through the centring scroller below instead of the default one.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            GallerySmoothScroller gallerySmoothScroller = new GallerySmoothScroller(recyclerView.getContext());
            gallerySmoothScroller.setTargetPosition(position);
            startSmoothScroll(gallerySmoothScroller);
        }

        /**
         * Finishes a smooth scroll with the target row centred rather than aligned to an edge.
         */
        private class GallerySmoothScroller extends LinearSmoothScroller {

            public GallerySmoothScroller(Context context) {
                super(context);
            }

            /**
             * Horizontal counterpart of calculateDyToMakeCentral. It returns 0 for these vertical
             * lists, since they cannot scroll horizontally.
             */
            public int calculateDxToMakeCentral(View view) {
                final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                final int start = layoutManager.getPaddingLeft();
                final int end = layoutManager.getWidth()
                        - layoutManager.getPaddingRight();
                final int childCenter = left + (int) ((right - left) / 2.0f);
                final int containerCenter = (int) ((end - start) / 2.0f);
                return containerCenter - childCenter;
            }

            /**
             * Distance that moves the row's centre, margins included, to the container's centre.
             * With no padding, a height of 300 and a row from 200 to 300, the child centre is 250
             * and the container centre 150, giving -100.
             */
            public int calculateDyToMakeCentral(View view) {
                final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null || !layoutManager.canScrollVertically()) {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                final int top = layoutManager.getDecoratedTop(view) - params.topMargin;
                final int bottom = layoutManager.getDecoratedBottom(view)
                        + params.bottomMargin;
                final int start = layoutManager.getPaddingTop();
                final int end = layoutManager.getHeight()
                        - layoutManager.getPaddingBottom();
                final int childCenter = top + (int) ((bottom - top) / 2.0f);
                final int containerCenter = (int) ((end - start) / 2.0f);
                return containerCenter - childCenter;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state,
                                         RecyclerView.SmoothScroller.Action action) {
                // Only one of dx and dy is non-zero for a one-direction list, so the root of the
                // sum of squares is just its size. The negated values make the scroll carry the
                // row toward the centre: -dy = 100 lifts the row from 250 to 150.
                int dx = calculateDxToMakeCentral(targetView);
                int dy = calculateDyToMakeCentral(targetView);
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                int time = calculateTimeForDeceleration(distance);
                // A zero time means the row is already centred, so the default action is left
                // unchanged.
                if (time > 0) {
                    action.update(-dx, -dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

        }
    }

    /**
     * Each list of entries gets one blank header row and one blank footer row, so adapter position
     * p shows list index p - 1. It keeps two positions: the last one colours a row's background
     * when bound, and the current one is the logical selection, whose changes go to the single
     * callback.
     */
    public static class CitySelectAdapter extends RecyclerView.Adapter {

        private int itemNum;
        /**
         * Stores a single callback, replacing any earlier one.
         */
        public void OnPositionListener(OnPositionListener onPositionListener) {
            this.onPositionListener = onPositionListener;
        }

        public OnPositionListener onPositionListener;

        public interface OnPositionListener {
            void onPositionClick(int position);
        }

        /**
         * Why every position is offset by one, and why getItemCount adds two.
         */
        private static final int HEAD_COUNT = 1;
        private static final int FOOT_COUNT = 1;

        private static final int TYPE_HEAD = 0;
        private static final int TYPE_CONTENT = 1;
        private static final int TYPE_FOOTER = 2;

        /**
         * Level tag for the column, set to 1 to 3 in initRecycler.
         */
        public int index = -1;

        private Context mContext;
        List<AreaDataModel> mLists;

        private RecyclerView recyclerView;

        /**
         * -1 matches no row, so nothing is highlighted at first. 0 is the header, so the first
         * setCurrentSelectedPosition(1) counts as a change and fires the callback.
         */
        private int mLastSelectedPosition = -1;
        private int mCurrentSelectedPosition = 0;

        Handler handler = new Handler();

        public CitySelectAdapter(Context mContext, List<AreaDataModel> mLists, RecyclerView recyclerView, int itemNum) {
            this.mContext = mContext;
            this.mLists = mLists;
            this.recyclerView = recyclerView;
            this.itemNum = itemNum;
        }

        public int getContentSize() {
            return mLists.size();
        }

        /**
         * 是否是尾部
         */
        public boolean isFoot(int position) {
            // The footer sits right after the last entry: with 5 entries it is position 6.
            return position == getContentSize() + HEAD_COUNT;
        }

        public boolean isHead(int position) {
            return position == 0;
        }

        /**
         * With 5 entries: position 0 is the header, 1 to 5 are content, and 6 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            int dataCount = getContentSize();
            if (position == 0) return TYPE_HEAD;
            if (position == dataCount + HEAD_COUNT ) return TYPE_FOOTER;

            return TYPE_CONTENT;
        }

        /**
         * Every row, header and footer included, is parent height / itemNum tall, using the height
         * at creation time. A parent not yet measured gives zero-height rows. Header and footer
         * share one layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (TYPE_HEAD == viewType) {

                HeadHolder headHolder = new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head_city, parent, false));

                int recyclerHeight = parent.getHeight();
                int recyclerWidth = parent.getWidth();
                headHolder.itemView.getLayoutParams().height = recyclerHeight / itemNum;
                return headHolder;

            }
            if (TYPE_FOOTER == viewType) {

                FootHolder footHolder = new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head_city, parent, false));
                int recyclerHeight = parent.getHeight();
                int recyclerWidth = parent.getWidth();
                footHolder.itemView.getLayoutParams().height = recyclerHeight / itemNum;
                return footHolder;

            }
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_city_select, parent, false));

            int recyclerHeight = parent.getHeight();
            int recyclerWidth = parent.getWidth();
            viewHolder.itemView.getLayoutParams().height = recyclerHeight / itemNum;

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header and footer rows carry no data, so there is nothing to bind.
            if (holder instanceof HeadHolder || holder instanceof FootHolder) {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvSelect.setText(mLists.get(position - 1).getName());

            //展示当前选中
            if (position == mLastSelectedPosition) {
                viewHolder.tvSelect.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                viewHolder.tvSelect.setBackgroundColor(mContext.getResources().getColor(R.color.white_alpha_15));
            } else {
                viewHolder.tvSelect.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                viewHolder.tvSelect.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }

            // While a row has focus it gets the focused colours. On losing focus it goes
            // transparent even if it is the highlighted row, until it is bound again;
            // setLastSelectedPosition forces that rebind.
            viewHolder.tvSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        viewHolder.tvSelect.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.tvSelect.setBackground(mContext.getResources().getDrawable(R.drawable.sel_address_item_state));
                    } else {
                        viewHolder.tvSelect.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                        viewHolder.tvSelect.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // An empty list still yields 2 rows, just the header and the footer.
            return mLists.size() + HEAD_COUNT + FOOT_COUNT;
        }

        /**
         * Swaps the list reference and rebinds everything. The selection positions are not
         * adjusted, so callers reset them.
         */
        public void updateData(List<AreaDataModel> list) {
            mLists = list;
            notifyDataSetChanged();
        }

        /**
         * On a change, both the old and new rows are rebound so the highlight moves. With an
         * unchanged value the row is still rebound, which brings back a highlight cleared by the
         * focus listener.
         */
        public void setLastSelectedPosition(int currentPos) {
            int oldPos = mLastSelectedPosition;
            if (oldPos != currentPos) {
                mLastSelectedPosition = currentPos;
                notifyItem(oldPos);
                notifyItem(mLastSelectedPosition);
            } else {
                notifyItem(currentPos);
            }
        }

        /**
         * The callback fires only on a real change, so setting the position it already holds does
         * nothing.
         */
        public void setCurrentSelectedPosition(int currentPos) {
            if (mCurrentSelectedPosition != currentPos) {
                mCurrentSelectedPosition = currentPos;
                if (onPositionListener != null) onPositionListener.onPositionClick(mCurrentSelectedPosition);
            }
        }


        public int getCurrentSelectedPosition() {
            return mCurrentSelectedPosition;
        }

        public int getLastSelectedPosition() {
            return mLastSelectedPosition;
        }

        /**
         * RecyclerView rejects change notifications while it is computing a layout, so in that
         * case the notification is posted to run on a later pass of the handler's looper.
         */
        private void notifyItem(final int position) {
            if (recyclerView.isComputingLayout()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            } else {
                notifyItemChanged(position);
            }
        }

        /**
         * Header and footer holders bind the same text view from the shared layout but never fill
         * it.
         */
        public class HeadHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv)
            TextView head;

            public HeadHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class FootHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv)
            TextView foot;

            public FootHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Holder for a content row. The text view shows the entry's name and changes colour on
         * focus and highlight.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_select)
            TextView tvSelect;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }


}
