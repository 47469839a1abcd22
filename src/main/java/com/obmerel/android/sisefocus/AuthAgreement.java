/*
 * Gates the app on a stored permission agreement. On a rooted device it shows a dialog whose
 * button closes the screen and stops there. Otherwise it reads a boolean from default
 * SharedPreferences: if already true, it opens PhoneNumberAgree and finishes at once, and if not,
 * the yes button stores true and opens PhoneNumberAgree.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obmerel.android.sisefocus.util.RootingUtil;
import com.obmerel.android.sisefocus.util.Util;

public class AuthAgreement extends Activity {
	
	/**
	 * Once true, later launches skip straight to PhoneNumberAgree.
	 */
	final String KEY_AUTH_AGREEMENT = "KEY_AUTH_AGREEMENT";
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_permission_agree);
		
		//루팅폰에서는 앱을 실행하지 않음.
		if (RootingUtil.isDeviceRooted()) {
			showAlertDialog("루팅된 단말기에서는 앱이 실행되지 않습니다.");
			// Returning skips the preference check and button wiring, so the dialog's button,
			// which finishes, is the way out.
			return;
		}
		
		Util.allowSyncNetwork();
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AuthAgreement.this);
		final SharedPreferences.Editor edit = pref.edit();		
		final  boolean agree = pref.getBoolean(KEY_AUTH_AGREEMENT, false);

		Button yesBtn = (Button)findViewById(R.id.btn_yes);
		
		if(!agree){
			//권한동의여부 저장
			yesBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						edit.putBoolean(KEY_AUTH_AGREEMENT, true);
						// commit writes synchronously, so the flag is stored before the next
						// screen starts.
						edit.commit();
						
						// Intent 생성
						Intent intent = new Intent(AuthAgreement.this, PhoneNumberAgree.class);
						
						// This screen isn't finished here, so going back from PhoneNumberAgree
						// returns to it.
						startActivity(intent);
				}
			});
			
		}else {
			Intent intent = new Intent(this, PhoneNumberAgree.class);
			startActivity(intent);
			finish();
		}
	}
	
		
	
	public void showAlertDialog(String Msg) { 
		// A dialog is shown only while the activity isn't finishing, since a dialog on a closing
		// window can fail to attach.
		if (!isFinishing()) {
			new AlertDialog.Builder(AuthAgreement.this) .setTitle("안내")
					.setMessage(Msg)
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.show();

		}

	}		
	
}
