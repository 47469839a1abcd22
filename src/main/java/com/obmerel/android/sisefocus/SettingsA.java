/*
 * Settings screen whose rows open info pages, billing, the app list, a bug-report mail chooser or
 * the privacy policy in a browser. One row toggles a backlight option stored under KEY_BACKLIGHT
 * in default shared preferences. While that option is on, a screen-dim wake lock keeps the screen
 * lit for as long as this activity lives. onCreate reads the stored flag and re-acquires the lock,
 * each toggle creates or releases the lock and updates the checkbox icon, and onDestroy releases
 * the lock.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obmerel.android.sisefocus.util.Util;

public class SettingsA extends Activity implements View.OnClickListener {
    
	RelativeLayout rl_alarmIntroduce;
	RelativeLayout rl_widgetIntroduce;
	RelativeLayout rl_myPayment;
	RelativeLayout rl_recommendApps;
	RelativeLayout rl_backLight;
	RelativeLayout rl_bugReport;
	RelativeLayout rl_PrivacyPolicy;
	ImageView btn_checkbox;
	
    // Backlight
    SharedPreferences.Editor edit1 = null;
    /**
     * Filled in onCreate and reused by onClick to read and write the backlight flag.
     */
    SharedPreferences pref1 = null;
    public static final String KEY_BACKLIGHT = "KEY_BACKLIGHT";
    boolean isBacklight = false;
	
	/**
	 * Only one lock is tracked, and setWakeLock replaces it with a new instance each time it is
	 * called.
	 */
	PowerManager.WakeLock sWakeLock = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀바 없애기 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.settings);
		
		Util.allowSyncNetwork();
				
		rl_alarmIntroduce = (RelativeLayout) findViewById(R.id.rl_alarmIntroduce);
		rl_widgetIntroduce = (RelativeLayout) findViewById(R.id.rl_widgetIntroduce);
		rl_myPayment = (RelativeLayout) findViewById(R.id.rl_myPayment);
		rl_recommendApps = (RelativeLayout) findViewById(R.id.rl_recommendApps);
		rl_backLight = (RelativeLayout) findViewById(R.id.rl_backLight);
		rl_bugReport = (RelativeLayout) findViewById(R.id.rl_bugReport);
		rl_PrivacyPolicy = (RelativeLayout) findViewById(R.id.rl_PrivacyPolicy);
		
		btn_checkbox = (ImageView) findViewById(R.id.btn_checkbox);
		
		// 리스너 연결.
		rl_alarmIntroduce.setOnClickListener(this);
		rl_widgetIntroduce.setOnClickListener(this);
		rl_myPayment.setOnClickListener(this);
		rl_recommendApps.setOnClickListener(this);
		rl_backLight.setOnClickListener(this);
		rl_bugReport.setOnClickListener(this);
		rl_PrivacyPolicy.setOnClickListener(this);
		
        // Backlight
		pref1 = PreferenceManager.getDefaultSharedPreferences(this);
		edit1 = pref1.edit();
		// The default is false, so the lock is taken here only if the user turned the option on
		// earlier.
		isBacklight = pref1.getBoolean(KEY_BACKLIGHT, false);
        if(isBacklight) {
        	setWakeLock(getApplicationContext(), isBacklight);
			acquireWakeLock();
        }
        
        setBackLightCheckBoxIcon();
	}

	@Override
	public void onClick(View v) {
		if(v == rl_alarmIntroduce)
		{
			Intent intent = new Intent(getApplicationContext(), InfoA.class);
			intent.putExtra("infoType", "1");
			startActivity(intent);
		}
		else if(v == rl_widgetIntroduce)
		{
			Intent intent = new Intent(getApplicationContext(), InfoA.class);
			intent.putExtra("infoType", "2");
			startActivity(intent);

		}
		else if(v == rl_myPayment)
		{
			Intent intent = new Intent(getApplicationContext(), MyBillingA.class);
			startActivity(intent);
		}
		else if(v == rl_recommendApps)
		{
			Intent intent = new Intent(getApplicationContext(), PaxnetAppsA.class);
			startActivity(intent);
		}
		else if(v == rl_backLight)
		{
	        // 체크박스 클릭시 상태 변경 이벤트
	        if(isBacklight){
	        	// 백라이트 켜지지 않도록
	            releaseWakeLock();
	            Toast.makeText(SettingsA.this, "BackLight 설정이 해제되었습니다.", Toast.LENGTH_SHORT).show();
	        } else {
	        	// 백라이트 계속 켜두도록.
	            setWakeLock(getApplicationContext(), true);
				acquireWakeLock();
	            Toast.makeText(SettingsA.this, "BackLight가 설정되었습니다.\n배터리 소모가 예상되오니 충전기 연결후 이용하시기 바랍니다.", Toast.LENGTH_LONG).show();
	        }

	        // 백라이트 설정 값을 preferences에 저장
	        edit1.putBoolean(KEY_BACKLIGHT, !isBacklight);
	        // The negated old value is saved and then read back into isBacklight, so the field,
	        // the stored flag and the icon stay in step; for example, true becomes false, the lock
	        // is released and the normal icon is shown.
	        edit1.commit();
	        
	        isBacklight = pref1.getBoolean(KEY_BACKLIGHT, false);
	        setBackLightCheckBoxIcon();
		}
		else if(v == rl_bugReport)
		{
			// 기본 메일 프로그램
			String[] address = { "feedback@stockapp.example" };
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "시세포착 제안 및 버그신고");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "");

			// With this email type, EXTRA_EMAIL fills in the recipient, and createChooser asks the
			// user to pick a mail app each time.
			intent.setType("vnd.android.cursor.dir/email");

			startActivity(Intent.createChooser(intent, "개선 버그 메일보내기"));
		}
		else if(v == rl_PrivacyPolicy)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			String url = "http://member.stockapp.example/center/protect.html?wlog=APP8";
			
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}
	
	public void setWakeLock(Context context, boolean isBacklight) {
		
		// A partial lock keeps only the CPU running; when isBacklight is true, the dim lock also
		// keeps the screen on at low brightness.
		int lockType = PowerManager.PARTIAL_WAKE_LOCK;
		//백라이트 켜놓기 옵션 on off
		if(isBacklight){
			lockType = PowerManager.SCREEN_DIM_WAKE_LOCK;
		}
		
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock's tag is the class name of the given context.
		sWakeLock = powerManager.newWakeLock(lockType, context.getClass().getName());
		
		// Because the lock is not reference-counted, a single release frees it however many times
		// acquire was called.
		sWakeLock.setReferenceCounted(false);
	}
	
	
	public void setBackLightCheckBoxIcon() {
        if(isBacklight){
        	btn_checkbox.setBackgroundResource(R.drawable.btn_checkbox_pressed);
        } else {
        	btn_checkbox.setBackgroundResource(R.drawable.btn_checkbox_normal);
        }
	}
	
	public void acquireWakeLock() {
		// The null check covers calls made before setWakeLock has created a lock.
		if (sWakeLock != null) {
			sWakeLock.acquire();
		}
	}
	
	public void releaseWakeLock() {
		if (sWakeLock != null) {
			sWakeLock.release();
		}
	}
	
	/**
	 * Unlike releaseWakeLock, this also clears the field, so later acquire or release calls do
	 * nothing.
	 */
	public void destroyWakeLock() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}

	protected void onDestroy() {
		// Activity 종료 직전에 호출..(프로그램 종료에 의해서...)
		// Activity 소멸전에 리소스를 해제해주세요!!
		super.onDestroy();

		// Runs after super.onDestroy so the screen-on lock does not outlive the activity.
		destroyWakeLock();
	}


}
