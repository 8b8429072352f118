/*
 * Game activity that wires platform services around the engine activity's lifecycle. On create it
 * applies the orientation settings, listens for connectivity changes and sets up the analytics
 * agent. Resume and pause start and stop the ad views and the analytics heartbeat, and destroy
 * undoes the create steps in reverse order. Activity results are passed on to the sign-in and
 * invite handlers.
 */
package com.zalsavik.h5;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cocos.analytics.CAAgent;
import com.mobirix.classicsolitaire.R;
import com.zalsavik.h5.AdMob.AdMobWrapper;
import com.zalsavik.h5.Firebase.Auth;
import com.zalsavik.h5.Firebase.DLinks;
import com.zalsavik.h5.System.Device;
import com.zalsavik.h5.System.Network;

import org.cocos2dx.javascript.AppActivity;

/**
 * The launcher activity. It hands activity results and lifecycle events to the bridge classes.
 */
public class H5Activity extends AppActivity {
    private final Network mNetwork = new Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device.registerOrietationLock(this);
        Device.setOrietation(this);
        registerReceiver(mNetwork, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // CAAgent.init acts only on its first call, so a later activity keeps the first upload
        // address and the first uploader.
        CAAgent.init(this, getString(R.string.analytics_server_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobWrapper.getInstance().onResume(this);
        CAAgent.sharedInstance().getUploader().startHeartbeat();
    }

    @Override
    protected void onPause() {
        AdMobWrapper.getInstance().onPause(this);
        CAAgent.sharedInstance().getUploader().stopHeartbeat();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CAAgent.sharedInstance().getUploader().destroy();
        unregisterReceiver(mNetwork);
        Device.unregisterOrietationLock(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers receive every result, with its request code unchanged.
        Auth.ResultSignin(requestCode, resultCode, data);
        DLinks.ResultInviteSMSorEmail(requestCode, resultCode, data);
    }
}
