/*
 * Holds public references to the child views of one row view, so callers can find them once and
 * reuse them; nothing here finds or fills those views.
 */
package com.obmerel.android.sisefocus.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolderInterest {
	public View base;

	public TextView stockCode;
	public TextView stockName;
	public TextView openPrice;
	public TextView highPrice;
	public TextView lowPrice;
	public TextView stockClose;
	public TextView stockGap;
	public TextView stockRate;
	public TextView tradeVolume;
	public TextView stockExchange;
	public LinearLayout stockinfo;
	public LinearLayout stockInfoLeftTopInnerTop;
	public LinearLayout alarm_button_layout;
	public LinearLayout widget_button_layout;
	public CheckBox cb;
	public ImageButton stockAlarm;
	public ImageButton alarm_button;
	public ImageButton widget_button;

	/**
	 * Only base is set here; every other field stays null until the caller assigns it.
	 */
	public ViewHolderInterest(View base) {
		this.base = base;
	}
}
