package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class PhoneNumberAgree extends Activity implements View.OnClickListener {

	Button btn_checkbox_agree;
	Button btn_agree;
	
	/**
	 * Tracks the checkbox state in memory only; it is never stored and starts false on every
	 * launch.
	 */
	Boolean isAgree = false;
	
	SharedPreferences.Editor edit;
	final String KEY_PHONE_NUMBER_AGREEMENT = "KEY_PHONE_NUMBER_AGREEMENT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀바 없애기 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_phone_number_agree);
		
		btn_checkbox_agree = (Button) findViewById(R.id.btn_checkbox_agree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		
		btn_agree.setOnClickListener(this);
		btn_checkbox_agree.setOnClickListener(this);
		
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// The editor is kept as a field so the click handler can write the agreement flag later.
    	edit = pref.edit();
    	
    	// 기존에 개인정보 수집에 동의 했을시 바로 인트로A 페이지 이동.
    	if(pref.getBoolean(KEY_PHONE_NUMBER_AGREEMENT, false)){
    		Intent intent = new Intent(this, IntroA.class);
    		startActivity(intent);
    		this.finish();
    	}
	}
	
	@Override
	protected void onStart() {
		// Activity 화면이 사용자에게 보여지기 직전..(super.onResume() 호출 전에 호출)
		// 사용자가 어플을 next/back 버튼으로 이동했다가 다시 돌아왔을 때....
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Activity 에게 포커스를 부여..(여기서 부터 onPause() 전까지는 포커스 상태)
		// 액티비티 스택의 최상위 레벨로 이동한 상태..(방금 호출된 A 화면 상태)
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v == btn_agree){
			// 만약 동의하지 않고 동의 버튼을 누른 경우.
			if(!isAgree) {
				Toast.makeText(this, "개인정보 수집에 동의하셔야 됩니다.", Toast.LENGTH_SHORT).show();
			// 동의 버튼 클릭.
			} else {
		    	// The flag is committed before navigating, so the next launch skips this screen.
		    	edit.putBoolean(KEY_PHONE_NUMBER_AGREEMENT, true);
		    	edit.commit();
		    	
				Intent intent = new Intent(this, IntroA.class);
	    		startActivity(intent);
	    		this.finish();
			}
		} else if(v == btn_checkbox_agree) {
			// Each tap toggles the state, and the icon is redrawn to match.
			isAgree = !isAgree;
			setCheckboxAgree();			
		}
	}
	
	private void setCheckboxAgree(){
		if(isAgree){
			btn_checkbox_agree.setBackgroundResource(R.drawable.ic_check_pressed);
		} else {
			btn_checkbox_agree.setBackgroundResource(R.drawable.ic_check_normal);
		}
	}

}
