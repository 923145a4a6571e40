/*
 * Shows the same two-mode header as MyTopManageLayout, built from the same layout and read with
 * the same styleable, but binds no tvDel and has no setCanFocus. In the kids style only the button
 * background changes, with no change to width, margin or text size. The mode is switched with
 * setDelStatusChanged, and delete clicks go to the stored OnDelListener.
 */
package com.nornezo.tv.page.userrecord.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;

public class MyTopManageLayoutChild extends ConstraintLayout{
    private static final int STYLE_KIDS = 1;
    private static final int STYLE_NOMAL = 0;
    @BindView(R.id.tvTips1)
    TextView tvTips1;
    @BindView(R.id.tvTips2)
    TextView tvTips2;
    @BindView(R.id.llDel)
    LinearLayout llDel;
    OnDelListener onDelListener;
    boolean isDel;
    int mStyle;
    /**
     * Kept so that init can read the style; it is null in the one-argument constructor, so mStyle
     * stays 0, the normal style.
     */
    AttributeSet attrs;

    public MyTopManageLayoutChild(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MyTopManageLayoutChild(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init(context);
    }

    public MyTopManageLayoutChild(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.include_my_top_right,this);

        // Has to run after inflate, because the binding looks up tvTips1, tvTips2 and llDel among
        // the newly added children.
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyTopManageLayout);
            // Reads index 0 of the parent class's styleable, so both widgets accept the same XML
            // attribute.
            mStyle = array.getInt(0, STYLE_NOMAL);
            array.recycle();
        }

        if (mStyle == STYLE_NOMAL) {
            llDel.setBackground(getResources().getDrawable(R.drawable.sel_my_item_del_button_bg));
        } else if (mStyle == STYLE_KIDS) {
            llDel.setBackground(getResources().getDrawable(R.drawable.sel_my_kids_btn_top_icon));
        }

        tvTips2.setText(Html.fromHtml("<font color='#8ffffff0'>按</font><font color='#FFFFFF'>【返回键】</font><font color='#8ffffff0'>退出</font>"));

        llDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("echo","onclick del");
                // Calls whatever setOnDelListener last stored.
                onDelListener.onDel();
            }
        });
    }

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public void setDelStatusChanged(boolean isDel){

        this.isDel = isDel;
        // In delete mode the exit tip and a focusable button replace the manage tip; otherwise the
        // button is hidden and unfocusable.
        if(isDel){
            tvTips1.setVisibility(View.GONE);
            tvTips2.setVisibility(View.VISIBLE);
            llDel.setVisibility(View.VISIBLE);
            llDel.setFocusable(true);
        }else{
            tvTips1.setVisibility(View.VISIBLE);
            tvTips2.setVisibility(View.GONE);
            llDel.setVisibility(View.GONE);
            llDel.setFocusable(false);
        }
    }

    public void setTvTips1(String tips){
        // For tips "X" the parsed line reads 按【菜单键】管理X, and any markup in tips is parsed rather
        // than shown as text.
        String text = "<font color='#8ffffff0'>按</font><font color='#FFFFFF'>【菜单键】</font><font color='#8ffffff0'>管理"+tips+"</font>";
        tvTips1.setText(Html.fromHtml(text));
    }


    public interface OnDelListener{
        void onDel();
    }
}
