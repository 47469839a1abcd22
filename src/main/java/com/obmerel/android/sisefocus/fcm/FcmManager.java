/*
 * Obtains this device's Firebase Cloud Messaging token and reports it to the alarm server.
 * getFcmRegistrationId starts an AsyncTask that reads the token from FirebaseInstanceId and hands
 * it to storeToken. For a non-empty token, storeToken runs RequestUpdateAlarmUser, which sends
 * SmartNoticeManager.mdn together with the token through updateAlarmUser. Failures in either
 * background step are printed and swallowed, and neither task reports its result back to a caller.
 */
package com.obmerel.android.sisefocus.fcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obmerel.android.sisefocus.SmartNoticeManager;
import com.obmerel.android.sisefocus.SmartNoticeManagerFactory;
import com.obmerel.android.sisefocus.UserTask;
import com.obmerel.android.sisefocus.util.Plog;
import com.obmerel.android.sisefocus.util.SharedPreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

public class FcmManager {
    static final String TAG = "GCM Demo";

    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    String SENDER_ID = "YOUR_FCM_SENDER_ID";

    TextView mDisplay;
    AtomicInteger msgId = new AtomicInteger();
    Context context;

    private SharedPreferenceManager sharedPreferenceManager;

    public FcmManager(Context context) {
        this.context = context;
        sharedPreferenceManager = new SharedPreferenceManager(context);
    }

    /**
     * fcm token request start.
     */
    public void getFcmRegistrationId() {
        registerInBackground();
    }

    class RequestUpdateAlarmUser extends UserTask {

        String token = null;

        @Override
        public Object doInBackground(Object[] params) {
            // params[0] must be the token string that storeToken passes to execute; the server
            // reply is only logged.
            token = (String) params[0];
            String result = null;
            try {
                SmartNoticeManager manager = SmartNoticeManagerFactory.getInstance();
                result = manager.updateAlarmUser(SmartNoticeManager.mdn, token);
                Plog.d("result : " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {

        }
    }

    public void storeToken(String token) {
        // isEmpty covers both a null and an empty token, so no request is sent when Firebase has
        // not produced a token yet.
        if (!TextUtils.isEmpty(token)) {
            RequestUpdateAlarmUser req = new RequestUpdateAlarmUser();
            req.execute(token);
        }
    }

    /**
     * Fetches the FCM token asynchronously and sends it to the alarm server.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    FirebaseMessaging.getInstance();

                    // This runs off the main thread; the token goes straight to storeToken, which
                    // starts a second task for the server call.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    Plog.d("fcm 서버에서 수신된 device token : " + token);
                    storeToken(token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    private void sendRegistrationIdToBackend() {
    }
}
