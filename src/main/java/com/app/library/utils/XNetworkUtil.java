/*
 * Reports mobile or Wi-Fi signal strength, and whether the connection reaches the internet, to a
 * single NetworkCallBack through a lazily created shared instance. Callers run init first, which
 * stores the Context and TelephonyManager. startListener then sets the callback and subscribes the
 * inner phone listener to signal-strength changes, and stopListener unsubscribes it. Each signal
 * change queues a task on one worker thread; the task reads the active network, pings a host to
 * judge reachability, rates the signal into a level from 0 to 4 (or -1 with no network) and
 * reports both results. A broadcast receiver, registered by the private registerNetwork, turns
 * connectivity broadcasts into a ConnStatus without pinging.
 */
package com.app.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络状态检测工具类
 */
public class XNetworkUtil {

    /**
     * Set by startListener and read by both the phone listener and the broadcast receiver; while
     * it is null, both return without doing any work.
     */
    private NetworkCallBack mNetworkCallBack;
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile XNetworkUtil mInstance;
    /**
     * Assigned only in init, so startListener and stopListener need init to have run first.
     */
    private TelephonyManager mTelephonyManager;
    private PhoneStatListener mListener;
    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private NetworkReceiver mNetworkReceiver;
    /**
     * Rewritten by each worker task before checkConnStatus reads it, so that check sees the
     * network of the current change rather than an earlier one.
     */
    private NetworkInfo mNetworkInfo;
    /**
     * Shared across changes: when the available network is neither Wi-Fi nor mobile, the task
     * reports the value left by the previous change, which is null before any.
     */
    private SignalInfo signalInfo;
    private ConnStatus connStatus;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    /**
     * One thread runs the queued checks in order, so the shared fields above are written from a
     * single thread and two pings never overlap.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /**
     * Signal rating handed to onCallBack: level runs from 0 (no signal) to 4 (best), or is -1 with
     * type and strength set to unknown when no network is available.
     */
    public class SignalInfo {
        public String type; //信号类型
        public String strength; //信号强度
        public int level;//信号等级
    }

    /**
     * Connection result handed to onConnStatus; isAvailable becomes true only after a successful
     * ping, and the receiver path leaves it at its default of false.
     */
    public class ConnStatus {
        public boolean isConned; //是否连接
        public boolean isAvailable; //是否可用
        public String describe; //描述
    }


    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two racing threads from each creating one.
     */
    public static XNetworkUtil getInstance() {
        if (mInstance == null) {
            synchronized (XNetworkUtil.class) {
                if (mInstance == null) {
                    mInstance = new XNetworkUtil();
                }
            }
        }
        return mInstance;
    }


    /**
     * Must run before startListener; the Context kept here is also used later by the worker to
     * look up the connectivity and Wi-Fi services.
     */
    public void init(Context context) {
        mContext = context;
        this.mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mListener = new PhoneStatListener();
    }


    /**
     * Replaces any earlier callback; only signal-strength changes are subscribed, so every report
     * from this path is driven by a signal change, not by a connectivity change.
     */
    public void startListener(NetworkCallBack callBack) {
        this.mNetworkCallBack = callBack;
        this.mTelephonyManager.listen(this.mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Unsubscribes the listener but keeps the callback and ignores its context argument; checks
     * already queued on mWorker still run and report.
     */
    public void stopListener(Context context) {
        this.mTelephonyManager.listen(this.mListener, PhoneStateListener.LISTEN_NONE);
    }

    /*
     * 注册网络变化广播
     * */
    private void registerNetwork(Context context) {
        // Each call stores a new receiver over the previous one, so unRegisterNetwork can only
        // remove the most recent registration.
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(mNetworkReceiver, filter);
    }

    /*
     * 反注册网络变化广播
     * */
    private void unRegisterNetwork(Context context) {
        // Android throws IllegalArgumentException here if this receiver is not currently
        // registered with the given context.
        context.unregisterReceiver(mNetworkReceiver);
    }


    // 获取连通 信号强度响应动作
    private class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onCellLocationChanged(CellLocation location) {
            if (location instanceof GsmCellLocation) {
                ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                ((CdmaCellLocation) location).getBaseStationId();
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }

        // 信号强度变化时，重新检测连接状态并回调信号信息
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Nothing is computed until a callback is set, so no ping runs when no one listens.
            if (mNetworkCallBack == null) {
                return;
            }
            // The check, ping included, runs on mWorker, one change at a time, so the listener's
            // thread never waits for the ping; the callback is reported from that worker.
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    // Services and the active network are looked up again on every change;
                    // mNetworkInfo must be assigned before checkConnStatus below, which reads it.
                    mConnectivityManager = (ConnectivityManager) XNetworkUtil.this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    mWifiManager = (WifiManager) XNetworkUtil.this.mContext.getSystemService(Context.WIFI_SERVICE);
                    mWifiInfo = mWifiManager.getConnectionInfo();

                    // When the network is connected this blocks on the ping, so both callbacks
                    // wait for the ping to finish.
                    connStatus = checkConnStatus();

                    // Available but not necessarily connected: the signal is rated by transport
                    // type, and onCallBack is always reported before onConnStatus on both
                    // branches.
                    if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalInfo = getWifiSignalStrength(mWifiInfo);
                        } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            signalInfo = getTelSignalStrength(signalStrength);
                        }
                        mNetworkCallBack.onCallBack(signalInfo);
                        mNetworkCallBack.onConnStatus(connStatus);
                    } else {
                        // No usable network: a fresh unknown rating with level -1, while
                        // connStatus still holds checkConnStatus's not-connected default.
                        signalInfo = new SignalInfo();
                        signalInfo.type = "未知";
                        signalInfo.strength = "未知";
                        signalInfo.level = -1;
                        mNetworkCallBack.onCallBack(signalInfo);
                        mNetworkCallBack.onConnStatus(connStatus);
                    }
                }
            });
        }

        /**
         * Starts from the not-connected default and changes it only for a connected Wi-Fi or
         * mobile network, where the ping decides isAvailable; any other transport keeps the
         * default even after the ping has run.
         */
        private ConnStatus checkConnStatus() {
            ConnStatus connStatus = new ConnStatus();
            connStatus.isConned = false;
            connStatus.describe = "当前没有网络连接，请确保你已经打开网络";
            if (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                if (isNetworkOnline()) {
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        connStatus.isConned = true;
                        connStatus.isAvailable = true;
                        connStatus.describe = "当前WiFi连接可用";
                    } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        connStatus.isConned = true;
                        connStatus.isAvailable = true;
                        connStatus.describe = "当前移动网络连接可用";
                    }
                } else {
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        connStatus.isConned = true;
                        connStatus.isAvailable = false;
                        connStatus.describe = "当前WiFi连接不可用";
                    } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        connStatus.isConned = true;
                        connStatus.isAvailable = false;
                        connStatus.describe = "当前移动网络连接不可用";
                    }
                }
            }
            return connStatus;
        }

        private boolean isNetworkOnline() {
            boolean status = false;
            try {
                // Runs an external ping and waits for it, so this blocks the worker thread for as
                // long as the ping takes; exit code 0 alone counts as online.
                Process p = Runtime.getRuntime().exec("ping -c 1 www.baidu.com");
                int value = p.waitFor();
                if (value == 0) {
                    status = true;
                } else {
                    status = false;
                }
            } catch (IOException e) {
            } catch (InterruptedException e) {
            }
            // An IOException from starting the process or an interrupt while waiting leaves status
            // false, so a failed check reads as offline.
            return status;
        }

        private SignalInfo getWifiSignalStrength(WifiInfo wifiInfo) {
            int signalStr = wifiInfo.getRssi();
            SignalInfo signalInfo = new SignalInfo();
            signalInfo.type = "wifi";
            // RSSI bands in dBm: [-50,0] gives 4, [-70,-50) gives 3, [-80,-70) gives 2 and
            // [-100,-80) gives 1; anything above 0 or below -100 gives 0. Example: -65 falls in
            // the second band, giving level 3 and 较好.
            if (signalStr <= 0 && signalStr >= -50) {
                signalInfo.strength = "最好";
                signalInfo.level = 4;
            } else if (signalStr < -50 && signalStr >= -70) {
                signalInfo.strength = "较好";
                signalInfo.level = 3;
            } else if (signalStr < -70 && signalStr >= -80) {
                signalInfo.strength = "一般";
                signalInfo.level = 2;
            } else if (signalStr < -80 && signalStr >= -100) {
                signalInfo.strength = "较差";
                signalInfo.level = 1;
            } else {
                signalInfo.strength = "无信号";
                signalInfo.level = 0;
            }
            return signalInfo;
        }

        private SignalInfo getTelSignalStrength(SignalStrength signalStrength) {
            // Takes the tenth space-separated token of SignalStrength.toString() as the LTE dBm;
            // a layout without a number there is rated as no signal.
            int ltedBm;
            try {
                ltedBm = Integer.parseInt(signalStrength.toString().split(" ")[9]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                ltedBm = Integer.MIN_VALUE;
            }
            int asu = signalStrength.getGsmSignalStrength();// 0-31 99
            // GSM ASU maps linearly to dBm: ASU 0 gives -113, ASU 31 gives -51, ASU 20 gives -73.
            // ASU 99 means unknown and is rated as no signal, as in the 2G branch.
            int treedBm = asu == 99 ? Integer.MIN_VALUE : 2 * asu - 113;// 3G网络区间值-->[-113,-51]
            SignalInfo signalInfo = new SignalInfo();
            // Only the LTE branch uses ltedBm; an unparsed Integer.MIN_VALUE fails every threshold
            // and lands on level 0. Example: -100 is not above -97 but is above -105, giving level
            // 3.
            if (mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                signalInfo.type = "4G";
                if (ltedBm > -97) {
                    signalInfo.strength = "最好";
                    signalInfo.level = 4;
                } else if (ltedBm > -105) {
                    signalInfo.strength = "较好";
                    signalInfo.level = 3;
                } else if (ltedBm > -110) {
                    signalInfo.strength = "一般";
                    signalInfo.level = 2;
                } else if (ltedBm > -120) {
                    signalInfo.strength = "较差";
                    signalInfo.level = 1;
                } else {
                    signalInfo.strength = "无信号";
                    signalInfo.level = 0;
                }
            } else {
                // HSUPA, HSPA, HSDPA and UMTS are rated as 3G from treedBm; every other non-LTE
                // type, unknown included, falls through to the 2G branch.
                if (mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    signalInfo.type = "3G";
                    // Example: ASU 10 gives 2*10-113 = -93, which fails the -85 test but passes
                    // -95, so the result is level 2 and 一般.
                    if (treedBm > -75) {
                        signalInfo.strength = "最好";
                        signalInfo.level = 4;
                    } else if (treedBm > -85) {
                        signalInfo.strength = "较好";
                        signalInfo.level = 3;
                    } else if (treedBm > -95) {
                        signalInfo.strength = "一般";
                        signalInfo.level = 2;
                    } else if (treedBm > -100) {
                        signalInfo.strength = "较差";
                        signalInfo.level = 1;
                    } else {
                        signalInfo.strength = "无信号";
                        signalInfo.level = 0;
                    }
                } else {
                    signalInfo.type = "2G";
                    // The 2G branch rates the raw ASU: 99 or anything outside 0 to 98 is no
                    // signal, and 0 to 3 is rated 1. Example: ASU 12 fails the 16 test but passes
                    // 8, giving level 3.
                    if (asu < 0 || asu >= 99) {
                        signalInfo.strength = "无信号";
                        signalInfo.level = 0;
                    } else if (asu >= 16) {
                        signalInfo.strength = "最好";
                        signalInfo.level = 4;
                    } else if (asu >= 8) {
                        signalInfo.strength = "较好";
                        signalInfo.level = 3;
                    } else if (asu >= 4) {
                        signalInfo.strength = "一般";
                        signalInfo.level = 2;
                    } else {
                        signalInfo.strength = "较差";
                        signalInfo.level = 1;
                    }
                }
            }
            return signalInfo;
        }
    }

    // 网络连接状态监控广播
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectionStatus(context, intent);
        }

        /**
         * Each call handles the one action the intent carries; only isConned and describe are set
         * on this path, and nothing pings, so isAvailable keeps its default of false.
         */
        private void connectionStatus(Context context, Intent intent) {
            if (mNetworkCallBack == null) {
                return;
            }
            ConnStatus connStatus = new ConnStatus();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {//这个监听wifi的打开与关闭，与wifi的连接无关
                // The transitional DISABLING and ENABLING states leave connStatus at its defaults:
                // isConned false and describe null.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        connStatus.isConned = false;
                        connStatus.describe = "WiFi已断开";
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        connStatus.isConned = true;
                        connStatus.describe = "WiFi已连接";
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//这个监听wifi的连接状态即是否连上了一个有效无线路由
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Any state other than CONNECTED, CONNECTING included, is reported as Wi-Fi
                    // disconnected.
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        connStatus.isConned = true;
                        connStatus.describe = "WiFi已连接";
                    } else {
                        connStatus.isConned = false;
                        connStatus.describe = "WiFi已断开";
                    }
                }
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A connected network of a type other than Wi-Fi or mobile leaves isConned false
                // and describe null in the reported status.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            connStatus.isConned = true;
                            connStatus.describe = "当前WiFi连接可用";
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            connStatus.isConned = true;
                            connStatus.describe = "当前移动网络连接可用";
                        }
                    } else {
                        connStatus.isConned = false;
                        connStatus.describe = "当前没有网络连接，请确保你已经打开网络";
                    }
                } else {
                    connStatus.isConned = false;
                    connStatus.describe = "当前没有网络连接，请确保你已经打开网络";
                }
                //可以是wifi或者是移动网络
                mNetworkCallBack.onConnStatus(connStatus);
            }
        }
    }



    /**
     * After a signal change both methods are called from the worker thread, onCallBack first; the
     * receiver calls only onConnStatus, on the thread its broadcasts arrive on.
     */
    public interface NetworkCallBack {
        void onCallBack(SignalInfo signalInfo);
        void onConnStatus(ConnStatus connStatus);
    }
}
