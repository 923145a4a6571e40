/*
 * Fills poster overlays: a score label, a corner-mark badge and a pre-roll ad lookup. Corner marks
 * come from RemoteConfigManager by code and set the badge's text, text color and background fill.
 * Any missing piece hides the view instead of leaving old content. requestPitAd turns the ad
 * engine's asynchronous answer into success, when the URL is non-empty, or failure, and passes it
 * to a PitAdCallBackListener.
 */
package com.nornezo.tv.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import sta.util.StringUtils2;

/**
 * 角标和评分工具类
 */

public class CornerAndScoreUtils {


    /**
     * 给TextView设置数据，空的话，隐藏TextView
     */
    public static void setTextOrHide(TextView textView, String text) {
        if(textView == null) {
            return;
        }

        // "0" and "0.0" count as no score, so an unrated item hides the view. Other zero spellings
        // such as "0.00" are still shown.
        if(TextUtils.isEmpty(text)
                || text.equals("0.0")
                || text.equals("0")) {
            // The text is cleared as well as hidden, so no earlier value is left in the view.
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据角标编码设置TextView的角标文字和颜色，没有对应角标时隐藏TextView
     */
    public static void applyCornerMark(TextView textView, String code) {
        if(textView == null) {
            return;
        }

        if(!TextUtils.isEmpty(code)) {
            CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark(code);
            if(cornerMarks != null && !TextUtils.isEmpty(cornerMarks.fontName)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(cornerMarks.fontName);
                // 文字颜色
                int fontColor = Color.WHITE;
                if(!TextUtils.isEmpty(cornerMarks.fontColor)) {
                    try {
                        // An unparseable color makes parseColor throw. The exception is swallowed
                        // and the white default stays.
                        fontColor = Color.parseColor(cornerMarks.fontColor);
                    } catch (Exception ex) {
                    }
                }

                // 背景样式
                int bgcolor = Color.BLACK;
                // This uses the same fallback as the text color, with black as the default. The
                // color then goes onto the view's background, which must be a GradientDrawable for
                // the cast to work. mutate() keeps the change from reaching other views that share
                // that drawable.
                if(!TextUtils.isEmpty(cornerMarks.fontBgColor)) {
                    try {
                        bgcolor = Color.parseColor(cornerMarks.fontBgColor);
                    } catch (Exception ex) {

                    }
                }

                ((GradientDrawable)textView.getBackground().mutate()).setColor(bgcolor);
                textView.setTextColor(fontColor);
            } else {
                // A code with no configured mark, or a mark without display text, hides the badge.
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求贴片广告
     */
    public static boolean requestPitAd(int videoType,CornerAndScoreUtils.PitAdCallBackListener listener) {
        // Returns true as soon as the request is handed to the engine. The outcome arrives later
        // through the listener, and a null listener simply gets nothing.
        WasuAdEngine.getInstance().requestAdContent(videoType, new IAdContentRequestListen() {
            @Override
            public void onComplete(VASTModel vastModelData, String url, int duration, boolean isAdData) {
                LogManager.error("tag", "onAdPlay url=" + url);
                LogManager.error("tag", "onAdPlay duration=" + duration);
                LogManager.error("tag", "onAdPlay vastModelData=" + vastModelData);
                // An ad counts as present only when the URL is non-empty. A model that comes back
                // with an empty URL is still reported as a failure.
                boolean hasAd = !StringUtils2.isEmpty(url);
                if(hasAd) {
                    if(listener!=null){
                        listener.onLoadPitAdSuccess(vastModelData,url,duration);
                    }
                } else {
                    if(listener!=null){
                        listener.onLoadPitAdFail();
                    }
                }

            }

            @Override
            public void onFail() {
                if(listener!=null){
                    listener.onLoadPitAdFail();
                }
            }
        });
        return true;
    }


   /**
    * Callbacks for requestPitAd. Success carries the VAST model, the media URL and the duration as
    * the engine reported them. Failure covers both an engine failure and an empty URL.
    */
   public interface PitAdCallBackListener{
        void onLoadPitAdSuccess(VASTModel result,String url, int duration);
        void onLoadPitAdFail();
    }
}
