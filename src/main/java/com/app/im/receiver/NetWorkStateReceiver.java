/*
 * Reacts to connectivity-change broadcasts and reports the network state through
 * ChatNotifyEmitter.sendInternetStatus. It sends 1001 when a Wi-Fi or mobile connection is found
 * and 1002 when none is. Before Lollipop it queries the Wi-Fi and mobile NetworkInfo from
 * ConnectivityManager; from Lollipop on it reads the NetworkInfo carried in the broadcast. On both
 * paths a loss is reported only after isConnected finds no available active network, so losing one
 * interface while another stays up sends nothing.
 */
package com.app.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.app.im.notify.ChatNotifyEmitter;

/**
 * 网络状态改变的监听器
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
            if (mWiFiNetworkInfo.isConnected() || (mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected())) {
                // 有网络
                ChatNotifyEmitter.sendInternetStatus(1001);
            } else {
                if (!isConnected(context)){
                    // 无网络
                    ChatNotifyEmitter.sendInternetStatus(1002);
                }
            }
        } else {
            NetworkInfo networkInfo = intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network-info extra sends no status at all.
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // A connected network of any other type sends no status.
                    if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI || networkInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                        ChatNotifyEmitter.sendInternetStatus(1001);
                    }
                } else {
                    if (!isConnected(context)){
                        ChatNotifyEmitter.sendInternetStatus(1002);
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public boolean isConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
