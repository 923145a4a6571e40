/*
 * Holds one tracked action: its name, category, label and integer value, plus a duration, a repeat
 * count starting at 1, a date and a type flag. The constructors replace '~' and '!' with '-' in
 * the text fields. They set type 0 for a plain action and type 1 for one that carries a duration.
 * equals(ActionInfo) treats two actions as the same when their text fields, value and type match.
 */
package com.alnonia.videotracker.entity;

import java.util.Date;

public class ActionInfo {

	private String actionName;
	private String category;
	private String label;
	private int value;
	private long duration;
	private int times;
	private Date date;
	private int type;

	public int getType() {
		return type;
	}

	/**
	 * Plain action: duration 0, times 1, type 0. Every text argument must be non-null, because
	 * sanitize calls replace on it.
	 */
	public ActionInfo(String actionName, String category, String label,
			int value) {

		this.actionName = sanitize(actionName);
		this.category = sanitize(category);
		this.label = sanitize(label);
		this.value = value;
		this.duration = 0;
		this.times = 1;
		this.type = 0;
	}

	/**
	 * Timed action: the same as above, but it keeps the given duration and marks type 1.
	 */
	public ActionInfo(String actionName, String category, String label,
			int value, long duration) {

		this.actionName = sanitize(actionName);
		this.category = sanitize(category);
		this.label = sanitize(label);
		this.value = value;
		this.duration = duration;
		this.times = 1;
		this.type = 1;
	}

	public String getActionName() {
		return actionName;
	}

	/**
	 * Unlike the constructors, the setters store text unchanged.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Duration, times and date are not compared, so two timed actions that differ only in duration
	 * are equal.
	 */
	public boolean equals(ActionInfo info) {
		return this.actionName.equals(info.getActionName())
				&& this.category.equals(info.getCategory())
				&& this.label.equals(info.getLabel())
				&& this.value == info.getValue()
				&& this.type == info.getType();
	}

	/**
	 * Example: "a~b!c" becomes "a-b-c".
	 */
	private String sanitize(String content) {
		content = content.replace("~", "-").replace("!", "-");
		return content;
	}

}
