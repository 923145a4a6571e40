/*
 * Shows a detail page's title line, year, score and episode progress from a DemandProgram. init
 * inflates the layout and keeps its text views; setData then fills or hides them.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandProgram;

/**
 * DetailResTitle
 * 描述：详情页头部动态生成
 *
 */
public class DetailResTitle extends LinearLayout{

	private TextView yearView, updateView, titleView, scoreView;

	public DetailResTitle(Context context) {
		super(context);
		init(context);
	}

	public DetailResTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context);
	}

	public DetailResTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Inflated without a parent and then added as the only child, so the score label can later
		// be found through this view's findViewById.
		View view = LayoutInflater.from(context).inflate(R.layout.detail_resource_title, null);
		this.titleView = (TextView) view.findViewById(R.id.detail_resourcename);
		this.scoreView = (TextView) view.findViewById(R.id.detail_score);
		this.yearView = (TextView) view.findViewById(R.id.detail_year);
		this.updateView = (TextView) view.findViewById(R.id.detail_serialupdate);

		addView(view);
	}

	public void setData(DemandProgram program) {
		// A null program leaves every view unchanged.
		if(null == program) {
			return;
		}

		// A blank or whitespace-only title or year shows as empty text; a year such as 2010 shows
		// as (2010).
		if (program.getTitle().trim().equals("")) {
			titleView.setText("");
		} else {
			titleView.setText(program.getTitle());
		}
		if (program.getYear().trim().equals("")) {
			yearView.setText("");
		} else {
			String year = "(" + program.getYear() + ")";
			yearView.setText(year);
		}

		TextView scoreText = (TextView) findViewById(R.id.detail_scoretext);

		// A blank score hides both the number and its label.
		if (program.getPoints().trim().equals("")) {
			//隐藏组件处理
			scoreView.setVisibility(View.GONE);
			scoreText.setVisibility(View.GONE);
		} else {
			scoreText.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.VISIBLE);
			scoreView.setText(program.getPoints());
		}

		// 多集资源显示更新进度
		if (program.getAssetType() == 3) {
			if (program.getNowItem() == program.getItemNum()) {
				String str = "共" + program.getItemNum() + "集完";
				updateView.setText(str);
			} else {
				String str = "更新至" + program.getNowItem() + "集,共" + program.getItemNum() + "集";
				updateView.setText(str);
			}
			updateView.setVisibility(View.VISIBLE);
		} else {
			updateView.setVisibility(View.GONE);
		}
	}
	
}
