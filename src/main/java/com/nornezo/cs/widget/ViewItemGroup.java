/*
 * A row of five focusable item layouts that remembers which one last held focus in FocusEvent's
 * static position and gives focus back to it when the row is focused again. init tags each layout
 * with its 1-based index, requestChildFocus records the tag of the view taking focus, and
 * requestFocus reads it. Because the position is static, every ViewItemGroup shares one remembered
 * value.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.FocusEvent;

public class ViewItemGroup extends LinearLayout{
    
	private RelativeLayout item1Layout,item2Layout,item3Layout,item4Layout ,item5Layout;
	private ImageView item1Image, item2Image, item3Image, item4Image;
	private TextView tapText,moreText;
	
	private LayoutInflater inflater;
	
	public ViewItemGroup(Context context) {
		super(context);
		init(context);
	}

    
	
	public ViewItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ViewItemGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		inflater  = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_view_group, this);
		
		item1Layout = (RelativeLayout) findViewById(R.id.i1);
		// The tags are Integers 1 to 5. requestChildFocus parses the focused view's tag through
		// toString, so every view that can take focus inside the row needs a numeric tag.
		item1Layout.setTag(1);
		item2Layout = (RelativeLayout) findViewById(R.id.i2);
		item2Layout.setTag(2);
		item3Layout = (RelativeLayout) findViewById(R.id.i3);
		item3Layout.setTag(3);
		item4Layout = (RelativeLayout) findViewById(R.id.i4);
		item4Layout.setTag(4);
		item5Layout = (RelativeLayout) findViewById(R.id.i5);
		item5Layout.setTag(5);
		
		item1Image = (ImageView) findViewById(R.id.ivItem1);
		item2Image = (ImageView) findViewById(R.id.ivItem2);
		item3Image = (ImageView) findViewById(R.id.ivItem3);
		item4Image = (ImageView) findViewById(R.id.ivItem4);
		
		
		tapText = (TextView) findViewById(R.id.tvTap);
		moreText = (TextView) findViewById(R.id.tvMore);
	}
	
	public void setData(){
		
	}
	
	/**
	 * A stored position of 1 to 5 redirects focus to that layout and returns true whatever the
	 * child did, ignoring direction and rect. Example: position 3 from an earlier visit sends
	 * focus straight to item3Layout; 0 or 6 uses the normal search.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		int pos =FocusEvent.getPosition();
		
		if(pos>0){
			if(pos==1){
				item1Layout.requestFocus();
			}else if(pos==2){
				item2Layout.requestFocus();
			}else if(pos==3){
				item3Layout.requestFocus();
			}else if(pos==4){
				item4Layout.requestFocus();
			}else if(pos==5){
				item5Layout.requestFocus();
			}else{
				return super.requestFocus(direction, previouslyFocusedRect);
			}
		}else{
			return super.requestFocus(direction, previouslyFocusedRect);
		}
		
		return true;
	}
	
	
	@Override
	public void requestChildFocus(View child, View focused) {
		// A tag of 0 or less is not stored, so the previous position stays.
		int tag = Integer.valueOf(focused.getTag().toString());
		if(tag>0){
			FocusEvent.setPosition(tag);
		}
		
		super.requestChildFocus(child, focused);
	}

}
