/*
 * A focusable button that works with the TV focus framework by acting as both its own
 * FocusListener and its own ItemListener, so getItem hands back this same object. The framework
 * reads its size, scale params and animation flags through the overrides, and onFocusChanged
 * decides on each focus move whether that move counts as animated. Focus start and finish events
 * go to an optional FocusStateListener together with the parent view, and preOnKeyDown claims
 * ENTER and DPAD_CENTER.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusDrawStateListener;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.FocusStateListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

public class LoginOutButton extends Button implements FocusListener, ItemListener{

	/**
	 * getParams returns this one instance on every call.
	 */
	protected Params scaleParams = new Params(1f, 1f, 1, (Interpolator) null, false, 20, new AccelerateDecelerateFrameInterpolator());
	protected FocusStateListener focusStateListener = null;
	protected FocusDrawStateListener focusDrawStateListener = null;
	protected FocusRectParams focusRectParams = new FocusRectParams();
	boolean focusBackground = false;
	/**
	 * These are the per-direction switches read by isDirectionFocusable. All start false, so an
	 * arrow-key focus move makes animate false until the matching flag is set.
	 */
	boolean rightFocusable=false;
	boolean leftFocusable=false;
	boolean upFocusable=false;
	boolean downFocusable=false;
	boolean animate=false;
	boolean canScale=false;
	
	public LoginOutButton(Context context) {
		super(context);
	}
	
    public LoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
      
    }
    
	
    public void setOnFocusStateListener(FocusStateListener focusStateListener) {
        this.focusStateListener = focusStateListener;
    }

    public void setOnFocusDrawStateListener(FocusDrawStateListener focusDrawStateListener) {
        this.focusDrawStateListener = focusDrawStateListener;
    }
    
    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }
    
    public void setFocusBackground(boolean focusBackground){
    	this.focusBackground=focusBackground;
    }
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	   // This is recomputed on every focus change, whether focus is gained or lost, so isAnimate
	   // reflects the most recent move.
	   animate = isDirectionFocusable(direction);

	}
	/**
	 * Each arrow direction maps to its own switch. Any other value, such as FOCUS_FORWARD or
	 * FOCUS_BACKWARD, returns true.
	 */
	private boolean isDirectionFocusable(int direction) {
        switch (direction) {
            case View.FOCUS_RIGHT:
                return rightFocusable;
            case View.FOCUS_LEFT:
                return leftFocusable;
            case View.FOCUS_UP:
                return upFocusable;
            case View.FOCUS_DOWN:
                return downFocusable;
                
            default:
                return true;
        }
    }
	@Override
	public boolean preOnKeyDown(int keyCode, KeyEvent event) {
		// DPAD_CENTER has no body and falls through to ENTER, so both return true. Every other key
		// returns false.
		switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
       
        case KeyEvent.KEYCODE_ENTER:
        	return true;
        }
        return false;
	}

	@Override
	public FocusRectParams getFocusParams() {
		// A fresh Rect is filled from getFocusedRect and copied into the shared focusRectParams.
		// Callers get the same object back on each call, with its contents overwritten.
		Rect itemRect=new Rect();
		this.getFocusedRect(itemRect);
		focusRectParams.set(itemRect, 0.5f, 0.5f);
		return focusRectParams;
	}

	@Override
	public void drawBeforeFocus(Canvas canvas) {

	}

	@Override
	public void drawAfterFocus(Canvas canvas) {

	}

	@Override
	public boolean canDraw() {
		return false;
	}

	@Override
	public boolean isScrolling() {
		return false;
	}

	@Override
	public boolean isAnimate() {
		return animate;
	}

	@Override
	public boolean isScale() {
		return canScale;
	}

	@Override
	public boolean isFinished() {
		// This reports finished at once; nothing here tracks a running animation.
		return true;
	}

	@Override
	public Params getParams() {
		// scaleParams starts non-null, so the exception is reached only if the field is set to
		// null elsewhere.
		if(this.scaleParams != null) {
            return scaleParams;
        }else {
            throw new IllegalArgumentException("The params is null, " +
                    "you must call setScaleParams before it's running");
        }
	}

	@Override
	public ItemListener getItem() {
		return this;
	}

	@Override
	public int getItemWidth() {
		return getWidth();
	}

	@Override
	public int getItemHeight() {
		return getHeight();
	}

	@Override
	public Rect getManualPadding() {
		return null;
	}

	@Override
	public Rect getClipFocusRect() {
		return null;
	}

	@Override
	public void onFocusStart() {
		if(focusStateListener != null) {
            // The parent is cast to View, so the listener receives the containing view, or null
            // once the button is detached.
            focusStateListener.onFocusStart(this, (View)this.getParent());
        }
	}

	@Override
	public void onFocusFinished() {
		if(focusStateListener != null) {
            focusStateListener.onFocusFinished(this, (View)this.getParent());
        }
	}

	@Override
	public boolean isFocusBackground() {
		return this.focusBackground;
	}

	
}
