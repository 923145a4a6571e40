/*
 * Base layout for home page templates that keeps the page and position labels a subclass needs to
 * report clicks. The owner fills the labels through the setters, and subclasses pass
 * wasuStatisticsCallBack to their children. When the callback fires, it reads those labels, sends
 * one click report and records the same joined position in the app-wide TVApp.baseUrl. Subclasses
 * must supply setData; focus changes are ignored unless a subclass overrides onFocusChange.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.fragment.BaseFragment;

/**
 * 首页模板基类
 */
public abstract class BaseTemplateView extends BaseConstraintLayout implements View.OnFocusChangeListener, BaseTemplateViewInterface {

    protected String pageType = "";
    protected String pageName = "";
    protected String mVideoPpv = "";
    protected String prePositionName = "";
    protected BaseFragment mBaseFragment;
    protected int pos;

    public BaseTemplateView(Context context) {
        super(context);
    }

    public BaseTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty on purpose at this level, so focus changes on children that register this listener
     * have no effect unless a subclass overrides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


    /**
     * The fields are read when a click happens, not when the callback is built, so setters called
     * later still apply. With prePositionName "P" and baseUrl "_2", both the report and
     * TVApp.baseUrl get "P_2". The pos argument is not read.
     */
    protected WasuStatisticsCallBack wasuStatisticsCallBack = new WasuStatisticsCallBack() {
        @Override
        public void onClick(String baseUrl, String name, final int pos) {
            WasuStatistics.getInstance().click(pageType, pageName, prePositionName + baseUrl, name, mVideoPpv);
            TVApp.baseUrl = prePositionName + baseUrl;
        }
    };

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setmVideoPpv(String mVideoPpv) {
        this.mVideoPpv = mVideoPpv;
    }

    public void setPrePositionName(String prePositionName) {
        this.prePositionName = prePositionName;
    }

    public void setmBaseFragment(BaseFragment mBaseFragment) {
        this.mBaseFragment = mBaseFragment;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public abstract void setData(Object model);
}
