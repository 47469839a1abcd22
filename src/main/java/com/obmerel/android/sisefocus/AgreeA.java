/*
 * Shows a consent screen with cancel and agree buttons and handles agreement according to the
 * REQ_REG_TYPE intent extra. onCreate loads the shared preferences, their editor and the request
 * type, and onStart then attaches the button listeners that use them. Type 1 runs UserTaskImpl to
 * call updateAlarmReg in the background, and only a "SUCCESS" result saves the agreement flag and
 * opens MainA. Types 2 and 3 save the flag at once and open BillingA or MyBillingA. Any other type
 * shows a toast and closes.
 */
package com.obmerel.android.sisefocus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.obmerel.android.sisefocus.data.Result;
import com.obmerel.android.sisefocus.util.Util;

public class AgreeA extends Activity {

    public static final String TAG = "AgreeA";
    /**
     * Preference key that holds true once the user has agreed. The code here only ever writes true
     * and never clears it.
     */
    public static final String KEY_PRIVATE_AGREE_FLAG = "KEY_PRIVATE_AGREE_FLAG";


    SharedPreferences pref = null;
    /**
     * Created once in onCreate and shared by both click handlers and the task's onPostExecute, so
     * those handlers depend on onCreate having run first.
     */
    SharedPreferences.Editor edit = null;

    boolean isPrivateAgree = false;

    /**
     * Picks which agree path runs. It stays 0 when the extra is missing, and 0 falls into the
     * rejecting else branch.
     */
    int reqRegType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.agree);

        Util.allowSyncNetwork();

        SmartNoticeManagerFactory.getInstance();

        SmartNoticeManager.getMdn(getApplication());

        SmartNoticeManager.at.add(this);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        edit = pref.edit();

        isPrivateAgree = pref.getBoolean(KEY_PRIVATE_AGREE_FLAG, false);

        reqRegType = getIntent().getIntExtra("REQ_REG_TYPE", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, and setOnClickListener replaces any earlier listener, so
        // repeated starts never stack handlers.
        setComponant();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void setComponant(){
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Type 1 saves the flag only after the server call succeeds. Types 2 and 3 save it
                // locally before moving on.
                if(reqRegType == 1){
                    UserTaskImpl task = new UserTaskImpl();
                    task.execute("");
                }else if(reqRegType == 2){

                    try{


                        edit.putBoolean(KEY_PRIVATE_AGREE_FLAG, true);
                        // commit writes synchronously, so the flag is stored before this screen
                        // finishes.
                        edit.commit();

                        Intent intent = new Intent(AgreeA.this, BillingA.class);
                        startActivity(intent);
                        finish();
                    }catch(Exception e){
                        Toast.makeText(AgreeA.this, "처리중 오류가 발생했습니다. 잠시후 다시 이용해주세요", 3000).show();
                        e.printStackTrace();
                    }

                }else if(reqRegType == 3){
                    try{


                        edit.putBoolean(KEY_PRIVATE_AGREE_FLAG, true);
                        edit.commit();

                        Intent intent = new Intent(AgreeA.this, MyBillingA.class);
                        startActivity(intent);
                        finish();
                    }catch(Exception e){
                        Toast.makeText(AgreeA.this, "처리중 오류가 발생했습니다. 잠시후 다시 이용해주세요", 3000).show();
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(AgreeA.this, "정상적인 요청이 아닙니다.", 3000).show();
                    finish();
                }

            }
        });



    }

    /**
     * doInBackground returns the server Result, or null if the call threw. onPostExecute receives
     * that value and decides whether to save and move on.
     */
    class UserTaskImpl extends UserTask {

        public UserTaskImpl() {}

        public Object doInBackground(Object... args) {
            Result result = null;

            try {

                result = SmartNoticeManagerFactory.getInstance().updateAlarmReg(SmartNoticeManager.mdn, "1");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void onPreExecute() {
        }

        public void onPostExecute(Object result) {
            Result myResult = (Result)result;

            // A null result, which covers a thrown exception, is handled the same as any
            // non-"SUCCESS" reply. In that case the screen stays open so the user can press agree
            // again.
            if (myResult != null && "SUCCESS".equals(myResult.getResult())) {
                edit.putBoolean(KEY_PRIVATE_AGREE_FLAG, true);
                edit.commit();

                Intent intent = new Intent(AgreeA.this, MainA.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(AgreeA.this, "처리중 오류가 발생했습니다. 잠시후 다시 이용해주세요", 3000).show();
            }
        }
    }

}
