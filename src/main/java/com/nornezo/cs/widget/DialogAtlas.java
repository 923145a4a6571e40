/*
 * A full-window image viewer that steps through a list of pictures with the left and right keys
 * and shows the current place as "n/count". The list and its size are fixed when the dialog is
 * built, and the first picture is loaded right away. The view is built in the constructor and
 * attached in onCreate.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class DialogAtlas extends Dialog {

    private View rootView;
    private ImageView picView;
    private List<WeiboInteractModel.DataBean.PicBean> pics;
    private TextView indexView;
    /**
     * Zero-based index of the picture on screen, kept between 0 and picCount - 1 by the key
     * handling.
     */
    int picIndex =0;
    int picCount =0;

    /**
     * pics must hold at least one entry, because the first picture is loaded in initView.
     */
    public DialogAtlas(Context context, List<WeiboInteractModel.DataBean.PicBean> pics) {
        super(context,R.style.dialog_atlas);
        initView(pics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView);

        // The window is stretched to full width and height after the content view is set.
        Window window = getWindow();
        WindowManager.LayoutParams wlm = window.getAttributes();
        wlm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlm.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlm);
    }

    private void initView(List<WeiboInteractModel.DataBean.PicBean> pics) {
        this.pics=pics;
        picCount = this.pics.size();
        rootView = this.getLayoutInflater().inflate(R.layout.dialog_atlas_layout, null);
        picView = (ImageView) rootView.findViewById(R.id.pic);
        FrescoImageFetcherModule.getInstance().attachImageWrapContent(this.pics.get(0).getLargePicUrl(),picView);
        indexView  = (TextView) rootView.findViewById(R.id.tv_now_item);
        // int addition runs before string joining, so index 0 in a list of 5 shows "1/5".
        indexView.setText(picIndex +1+"/"+picCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // On the first picture LEFT changes nothing; otherwise the index drops by one and the
        // counter and image follow. Keys other than LEFT and RIGHT go to the default dialog
        // handling.
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if(picIndex ==0)
                return false;
            picIndex--;
            indexView.setText(picIndex +1+"/"+picCount);
            FrescoImageFetcherModule.getInstance().attachImageWrapContent(this.pics.get(picIndex).getLargePicUrl(),picView);
            return false;
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // On the last picture RIGHT changes nothing; for 5 pictures, index 4 is the end.
            if(picIndex ==picCount-1)
                return false;
            picIndex++;
            indexView.setText(picIndex +1+"/"+picCount);
            FrescoImageFetcherModule.getInstance().attachImageWrapContent(this.pics.get(picIndex).getLargePicUrl(),picView);
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}
