/*
 * Runs the app from its launcher intent through AppHost against a StandIn server process, and
 * checks which activity is in front after each step. The first test logs in. It then checks what
 * the server received, plus the stored login info and chat friends, before a second AppHost launch
 * in the same JVM. The second test leaves the login screen with a back press and then starts
 * again. The third test swaps the login answer for a failing one and restores it in finally,
 * because every test in the class shares the one StandIn data copy.
 */
package com.selnovio.doctor;

import android.app.Activity;
import android.widget.EditText;

import com.app.im.db.DBManager;
import com.app.im.db.model.login.LoginManager;
import com.selnovio.doctor.activity.GuideActivity;
import com.selnovio.doctor.activity.LoginActivity;
import com.selnovio.doctor.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start job through the launcher, with the server stand-in answering from stubs/server/data:
 * guide, login, main screen, and the stored login on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * Shared by all tests in the class. Its data directory is a temporary copy, so answers written
     * to it last until the class ends.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, so every test talks to the same server process, and its log also
        // holds requests from earlier tests.
        server = new StandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity login(AppHost host, Activity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        // tap waits out the screens' repeated-tap guard and then settles, so the returned activity
        // is whatever is in front once the login answer has been handled.
        return host.tap(login.findViewById(R.id.tv_login));
    }

    @Test
    public void firstStartGoesThroughGuideAndLoginToMain_thenTheStoredLoginOpensMain() throws Exception {
        AppHost host = new AppHost();
        Activity front = host.launch();
        assertTrue("front: " + front, front instanceof GuideActivity);

        front = host.tap(front.findViewById(R.id.btn_experience));
        assertTrue("front: " + front, front instanceof LoginActivity);

        front = login(host, front, "13800000000", "secret1");
        assertTrue("front: " + front, front instanceof MainActivity);
        // The log holds every request the server printed, so contains() finds the phone number in
        // the login body. The log is passed as the failure message so a failure shows it.
        assertTrue(server.requests(), server.requests().contains("13800000000"));
        assertTrue(server.requests().contains("secret1"));
        // The expected member id and server version must match the login answer in the server's
        // data files.
        assertEquals("10023561", LoginManager.getInstance().getLoginInfo().memberId);
        assertEquals("2.7.0.1", LoginManager.getInstance().getLoginInfo().serverVersionName);
        // The three patients of the stand-in's list are stored as chat friends.
        java.util.Set<String> friends = new java.util.HashSet<>();
        // Collects the member ids of every stored chat friend, so the check passes no matter the
        // order or whether other friends exist.
        for (com.app.im.db.model.ChatFriend f : DBManager.getInstance().mChatFriendDao.queryAll()) friends.add(f.memberId);
        assertTrue(friends.toString(), friends.containsAll(java.util.Arrays.asList("20031847", "20031902", "20032015")));

        // The next start finds the stored token and skips guide and login.
        front = new AppHost().launch();
        // The fresh AppHost unregisters the earlier activities from EventBus as a new process
        // would. Stored login data is kept, so this start should reach the main screen.
        assertTrue("front: " + front, front instanceof MainActivity);
    }

    @Test
    public void aStartWithNoStoredLoginOpensTheLoginScreen() throws Exception {
        AppHost host = new AppHost();
        Activity front = host.tap(host.launch().findViewById(R.id.btn_experience));
        assertTrue("front: " + front, front instanceof LoginActivity);
        // The user leaves the login screen without logging in and starts the app again.
        front.onBackPressed();
        // settle lets the finishing login screen be destroyed before the next launch starts.
        host.settle();
        front = new AppHost().launch();
        assertTrue("front: " + front, front instanceof LoginActivity);
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() throws Exception {
        // Saves the file's current login answer so the finally block can put it back for the later
        // tests that share this server.
        String good = new String(java.nio.file.Files.readAllBytes(server.data.resolve("ms/api/auth/userJwt/userName.json")), "UTF-8");
        server.answer("ms/api/auth/userJwt/userName", "{\"success\":false,\"error\":{\"code\":1004,\"message\":\"密码错误\"}}");
        try {
            AppHost host = new AppHost();
            Activity front = host.launch();
            front = login(host, host.tap(front.findViewById(R.id.btn_experience)), "13800000000", "wrong");
            assertTrue("front: " + front, front instanceof LoginActivity);
            // The toast text must be the error message carried by the replaced answer.
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        } finally {
            server.answer("ms/api/auth/userJwt/userName", good);
        }
    }
}
