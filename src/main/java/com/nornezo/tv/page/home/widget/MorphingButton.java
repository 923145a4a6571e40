/*
 * Builds an icon-and-text row in code and restyles it in morph on every focus change. morph sets
 * the icon resource, the text's visibility, the colour of one shared GradientDrawable and the
 * button's own layout size. The constructor uses the view's single OnFocusChangeListener slot for
 * this. Extra observers therefore register through addOnFocusChangeListener and run after the
 * morph, and calling setOnFocusChangeListener from outside would replace the morphing listener.
 * initMorph supplies the icons, text and sizes, then applies the current focus state at once.
 */
package com.nornezo.tv.page.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.nornezo.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-bar button that morphs with focus: unfocused it is its icon alone, focused it grows into a
 * rounded bar with the focused icon and its text.
 */
public class MorphingButton extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    /**
     * Holds the observers added by addOnFocusChangeListener; they are called in order after each
     * morph.
     */
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();
    /**
     * This is 0 until initMorph runs, and while it is 0 morph leaves the icon untouched.
     */
    private int focusedIcon;
    private int normalIcon;
    /**
     * The four sizes stay WRAP_CONTENT until the eight-argument initMorph sets them, so the
     * shorter form keeps the button wrapping its content in both states.
     */
    private int focusedWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int focusedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int normalWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int normalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * One drawable serves both states. morph changes only its colour, and initMorph changes only
     * its corner radius.
     */
    private final GradientDrawable background = new GradientDrawable();

    public MorphingButton(Context context) {
        this(context, null);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.color_301608));
        // The text starts hidden; morph shows it only while the button is focused and the text is
        // not empty.
        text.setVisibility(GONE);
        addView(icon);
        addView(text);
        setBackground(background);
        // Each focus change first restyles the button, then passes the same view and flag to every
        // extra observer.
        super.setOnFocusChangeListener((v, hasFocus) -> {
            morph(hasFocus);
            for (OnFocusChangeListener listener : focusListeners) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }

    public void initMorph(int cornerRadius, @DrawableRes int focusedIcon, @DrawableRes int normalIcon, String str) {
        this.focusedIcon = focusedIcon;
        this.normalIcon = normalIcon;
        // GradientDrawable takes the corner radius in pixels.
        background.setCornerRadius(cornerRadius);
        setTextStr(str);
        // hasFocus() is usually false at this point, which gives the normal look. If the button
        // already has focus, it takes the focused look immediately.
        morph(hasFocus());
    }

    public void initMorph(int cornerRadius, int focusedWidth, int focusedHeight, int normalWidth, int normalHeight,
                          @DrawableRes int focusedIcon, @DrawableRes int normalIcon, String str) {
        this.focusedWidth = focusedWidth;
        this.focusedHeight = focusedHeight;
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        // The sizes are stored before delegating, so the morph at the end of the other initMorph
        // already uses them.
        initMorph(cornerRadius, focusedIcon, normalIcon, str);
    }

    public void setTextStr(String str) {
        text.setText(str);
    }

    /** Listens to focus changes beside the button's own morphing. */
    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    private void morph(boolean focused) {
        if (focusedIcon != 0) icon.setImageResource(focused ? focusedIcon : normalIcon);
        // For example, a focused button with the text "Search" shows it. A focused button with
        // empty text keeps the text GONE and shows only the icon.
        text.setVisibility(focused && text.length() > 0 ? VISIBLE : GONE);
        background.setColor(focused ? ContextCompat.getColor(getContext(), R.color.color_ffca28)
                : ContextCompat.getColor(getContext(), R.color.white_alpha_15));
        // Layout params are null until the button has them, for example before it is added to a
        // parent. In that case only the icon, text and colour change.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = focused ? focusedWidth : normalWidth;
            params.height = focused ? focusedHeight : normalHeight;
            // setLayoutParams requests a new layout, so the new size takes effect.
            setLayoutParams(params);
        }
    }
}
