package com.obmerel.android.sisefocus.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class SiseFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. Nothing is done here.
     */
    @Override
    public void onTokenRefresh() {
    }
}
