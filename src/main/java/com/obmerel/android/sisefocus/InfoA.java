package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Introduction of a service: infoType "1" the alarm service, "2" the home-screen widget.
 */
public class InfoA extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);

		boolean isWidget = "2".equals(getIntent().getStringExtra("infoType"));
		((TextView) findViewById(R.id.info_title)).setText(isWidget ? R.string.info_widget_title : R.string.info_alarm_title);
		((TextView) findViewById(R.id.info_text)).setText(isWidget ? R.string.info_widget_text : R.string.info_alarm_text);
	}
}
