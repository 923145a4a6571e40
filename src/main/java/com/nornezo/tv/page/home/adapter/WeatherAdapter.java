/*
 * Binds one forecast day per row of a focusable list. convert labels each row by its adapter
 * position, then fills the description, temperature range, wind and icon, and attaches a
 * focus-scale listener and a key listener to the row. The first three positions get fixed
 * relative-day labels. Later rows use the static getWeekDay, which turns a yyyy-MM-dd string into
 * a weekday label. The key listener consumes DPAD right on the last row so focus stays inside the
 * list.
 */
package com.nornezo.tv.page.home.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.WeatherModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherAdapter extends BaseQuickAdapter<WeatherModel.DayDataBean.DataBean, BaseViewHolder> {

    public WeatherAdapter(int layoutRes, @Nullable List<WeatherModel.DayDataBean.DataBean> dataBeans) {
        super(layoutRes, dataBeans);
    }
    @Override
    protected void convert(final BaseViewHolder helper, WeatherModel.DayDataBean.DataBean item) {
        // The label comes from the holder's adapter position, not the item's date. So rows 0, 1
        // and 2 always read today, tomorrow and the day after, whatever dates the data carries.
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.tv_day,"今天" + "  " + item.getDate());
        } else if (helper.getAdapterPosition() == 1) {
            helper.setText(R.id.tv_day,"明天" + "  " + item.getDate());
        } else if (helper.getAdapterPosition() == 2) {
            helper.setText(R.id.tv_day,"后天" + "  " + item.getDate());
        } else {
            // From the fourth row on, the weekday name is prefixed. If the date fails to parse,
            // getWeekDay returns an empty string and the row shows two spaces and the date.
            helper.setText(R.id.tv_day,getWeekDay(item.getDate()) + "  " + item.getDate());
        }
        helper.setText(R.id.tv_desc,item.getDayweather());
        // For example, daytemp 25 and nighttemp 18 produce "25°C ~18°C".
        helper.setText(R.id.tv_temp,item.getDaytemp() + "°C " + "~" + item.getNighttemp() + "°C");
        helper.setText(R.id.tv_wind,item.getDaywind() + "风" + item.getDaypower() + "级");
        GlideImageHelper.loadUrlWithVisibility(item.getDayImg(), (ImageView) helper.getView(R.id.iv_weather));
        // Both listeners are reassigned on every bind, so a recycled holder does not keep handlers
        // from its previous item.
        helper.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AnimationUtils2.animateScale(v, hasFocus, 1.1f);
            }
        });

        helper.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of DPAD right on the last position returns true. Every other
                // key or action returns false so default focus navigation runs. The position and
                // item count are read at key time, so they match the current list.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (helper.getAdapterPosition() == getItemCount() - 1) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }



    /**
     * Parses a yyyy-MM-dd string and maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) to a
     * short weekday label, so a value of 4 gives Wednesday. A ParseException is printed and leaves
     * date null, which returns an empty string.
     */
    public static String getWeekDay(String birthDay) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(birthDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int w = cal.get(Calendar.DAY_OF_WEEK);
        String day = "";
        if (w == 1) {
            day += "周日";
        }
        if (w == 2) {
            day += "周一";
        }
        if (w == 3) {
            day += "周二";
        }
        if (w == 4) {
            day += "周三";
        }
        if (w == 5) {
            day += "周四";
        }
        if (w == 6) {
            day += "周五";
        }
        if (w == 7) {
            day += "周六";
        }
        return day;
    }
}
