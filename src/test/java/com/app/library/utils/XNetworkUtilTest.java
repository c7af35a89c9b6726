/*
 * Robolectric tests that drive XNetworkUtil through a simulated signal-strength change and check
 * what reaches its NetworkCallBack. Each test sets the active network on the ConnectivityManager
 * shadow and initialises the singleton. It registers a callback that fills one-slot arrays and
 * counts down a latch, then sets a new SignalStrength on the TelephonyManager shadow to trigger
 * the report. The first test waits for both the signal and the connection status and checks the
 * thread of the status report. mobileSignal does the same for a given mobile network type and
 * returns only the signal.
 */
package com.app.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Signal-strength listening: a change re-checks the connection (an external ping) and reports the
 * signal and the connection status to the callback, without holding up the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XNetworkUtilTest {

    @Test
    public void aSignalChangeIsCheckedAwayFromTheMainThreadAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi is the active connected network, so the reported signal type is expected to be
        // "wifi".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Two counts, one from onCallBack and one from onConnStatus; await succeeds only after
        // both.
        final CountDownLatch reported = new CountDownLatch(2);
        // One-element arrays let the anonymous callback store results that the test thread reads
        // after the latch.
        final Thread[] reportedOn = new Thread[1];
        final XNetworkUtil.SignalInfo[] signal = new XNetworkUtil.SignalInfo[1];
        final XNetworkUtil.ConnStatus[] status = new XNetworkUtil.ConnStatus[1];
        XNetworkUtil.getInstance().init(app);
        XNetworkUtil.getInstance().startListener(new XNetworkUtil.NetworkCallBack() {
            @Override
            public void onCallBack(XNetworkUtil.SignalInfo signalInfo) {
                signal[0] = signalInfo;
                reported.countDown();
            }

            @Override
            public void onConnStatus(XNetworkUtil.ConnStatus connStatus) {
                status[0] = connStatus;
                // Records the reporting thread, compared with the main looper's thread below.
                reportedOn[0] = Thread.currentThread();
                reported.countDown();
            }
        });

        // The new signal strength is what triggers the listener and the connection check.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());

        // 30 s leaves time for the external check; on timeout the assertion fails instead of
        // hanging.
        assertTrue("the change was not reported", reported.await(30, TimeUnit.SECONDS));
        assertEquals("wifi", signal[0].type);
        assertTrue(status[0].isConned);
        // assertNotSame compares references: the status must not arrive on the main looper's
        // thread.
        assertNotSame("the connection check ran on the main thread", Looper.getMainLooper().getThread(), reportedOn[0]);
    }

    @Test
    public void aSignalChangeOnAMobileNetworkIsReported() throws Exception {
        // LTE is expected to be reported as 4G.
        assertEquals("4G", mobileSignal(TelephonyManager.NETWORK_TYPE_LTE).type);
    }

    @Test
    public void anUnknownSignalOn3GIsRatedAsNoSignal() throws Exception {
        // A fresh SignalStrength reports the unknown GSM ASU 99.
        XNetworkUtil.SignalInfo signal = mobileSignal(TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3G", signal.type);
        // The unknown ASU must map to level 0.
        assertEquals(0, signal.level);
    }

    /** The signal reported for a fresh SignalStrength on a mobile network of the given type. */
    private static XNetworkUtil.SignalInfo mobileSignal(int networkType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The network type is set before the listener starts, so the report reads it.
        shadowOf(telephony).setNetworkType(networkType);
        // Only onCallBack counts down; the connection status is ignored here.
        final CountDownLatch reported = new CountDownLatch(1);
        final XNetworkUtil.SignalInfo[] signal = new XNetworkUtil.SignalInfo[1];
        XNetworkUtil.getInstance().init(app);
        XNetworkUtil.getInstance().startListener(new XNetworkUtil.NetworkCallBack() {
            @Override
            public void onCallBack(XNetworkUtil.SignalInfo signalInfo) {
                signal[0] = signalInfo;
                reported.countDown();
            }

            @Override
            public void onConnStatus(XNetworkUtil.ConnStatus connStatus) {
            }
        });

        // Triggers the report that fills signal[0].
        shadowOf(telephony).setSignalStrength(new SignalStrength());

        assertTrue("the change was not reported", reported.await(30, TimeUnit.SECONDS));
        // Read after the latch, so the callback's write is visible to this thread.
        return signal[0];
    }
}
