/*
 * Drives the knowledge screens under Robolectric against a StandIn server and checks that each
 * request they send carries the logged-in member id. One server is started for the whole class
 * with canned answers for the five endpoints. Each test builds its own AppHost, logs in, starts a
 * screen by Intent and triggers the action: a send button, a menu item or a pager swipe. It then
 * reads the recorded request back from the server by path. A test that swaps an answer restores it
 * in a finally block, so later tests see the shared answers unchanged.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.app.knowledge.R;
import com.app.knowledge.ui.KnowLedgeMainActivity;
import com.app.knowledge.ui.editmood.EditMoodActivity;
import com.app.knowledge.ui.myquestionlist.MyAskQuestionListActivity;
import com.app.knowledge.ui.questionlist.AskQuestionListActivity;
import com.app.knowledge.ui.sendquestion.SendQuestionActivity;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Knowledge jobs (moods, questions, the circle) of the logged-in doctor (memberId 10023561 in the
 * stand-in's login answer), each screen started by its Intent, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobTest {
    /**
     * Minimal success reply for the two post endpoints; the tests only inspect what was sent,
     * never this reply.
     */
    private static final String OK = "{\"success\":true}";
    /**
     * Row template filled by String.format with id, userId, nickName and title, in that order;
     * status 2 and the empty headImage are the same for every row.
     */
    private static final String QUESTION = "{\"id\":\"%s\",\"userId\":\"%s\",\"nickName\":\"%s\",\"title\":\"%s\",\"content\":\"\","
            + "\"feeType\":0,\"amount\":0,\"integral\":0,\"answerCount\":0,\"isHot\":0,\"status\":2,\"userVO\":{\"headImage\":\"\"}}";
    /**
     * Two rows, q1 owned by the logged-in member 10023561 and q2 by 20031847, so the list test
     * sees one own question and one foreign question.
     */
    private static final String QUESTIONS = "{\"success\":true,\"models\":{\"questionList\":["
            + String.format(QUESTION, "q1", "10023561", "张医生", "高血压用药怎么调整") + ","
            + String.format(QUESTION, "q2", "20031847", "李医生", "糖尿病饮食注意什么") + "]}}";
    /**
     * Set once in startServer and shared by every test; an answer changed by a test stays changed
     * unless the test puts it back.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        // Answers are registered by path before any activity starts, so the first call each screen
        // makes already finds its reply.
        server.answer("apis/emotion/add", OK);
        server.answer("apis/question/add", OK);
        server.answer("apis/question/myQuestionCount", "{\"success\":true,\"models\":{\"myQuestionCount\":1}}");
        server.answer("apis/question/list", QUESTIONS);
        server.answer("apis/circle/list", "{\"success\":true,\"models\":{\"articleBaseList\":[]}}");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the shared server after the last test of the class.
        server.stop();
    }

    /**
     * Builds an explicit Intent on the Robolectric application context and lets AppHost start it,
     * returning the activity it hands back.
     */
    private static Activity open(AppHost host, Class<? extends Activity> screen) throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void moodAndQuestionArePostedUnderTheLoggedInUser() throws Exception {
        AppHost host = new AppHost();
        // Logging in first is what gives the requests the member id the assertions look for.
        host.launchLoggedIn();
        Activity mood = open(host, EditMoodActivity.class);
        ((EditText) mood.findViewById(R.id.et_mood)).setText("今天门诊很顺利");
        host.tap(mood.findViewById(R.id.btn_send));
        // The body is looked up by endpoint path after the tap; a null means the mood was never
        // posted.
        String body = server.request("apis/emotion/add");
        // The message of assertNotNull is the full request log, so a failure shows what was
        // actually called.
        assertNotNull(server.requests(), body);
        // The mood is posted as form fields (userId=...), while the question below is checked as
        // JSON ("userId":"..."), so the two checks use different patterns.
        assertTrue(body, body.contains("userId=10023561"));

        // Title and content arrive as extras, so the screen starts already filled and the test
        // needs no typing.
        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendQuestionActivity.class)
                .putExtra("extra_title", "高血压用药怎么调整").putExtra("extra_content", "血压仍偏高");
        Activity question = host.start(send);
        // Sending goes through the options menu, which the shadow clicks directly; settle then
        // lets the resulting request complete.
        shadowOf(question).clickMenuItem(R.id.menu_send);
        host.settle();
        body = server.request("apis/question/add");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("\"userId\":\"10023561\""));
    }

    @Test
    public void ownQuestionsAndTheCircleAreAskedForTheLoggedInUser() throws Exception {
        AppHost host = new AppHost();
        host.launchLoggedIn();
        // The request is what this checks; an empty page keeps the rows out of it.
        server.answer("apis/question/list", "{\"success\":true,\"models\":{\"questionList\":[]}}");
        // try/finally puts the two-row answer back even if starting the screen throws.
        try {
            open(host, MyAskQuestionListActivity.class);
        } finally {
            server.answer("apis/question/list", QUESTIONS);
        }
        String body = server.request("apis/question/list");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("\"userId\":\"10023561\""));

        Activity main = open(host, KnowLedgeMainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        host.settle();
        body = server.request("apis/circle/list");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("userId=10023561"));
    }

    @Test
    public void questionListMarksTheLoggedInUsersQuestionsAndCountsThem() throws Exception {
        AppHost host = new AppHost();
        host.launchLoggedIn();
        Activity list = open(host, AskQuestionListActivity.class);
        // The own-question count is requested when the list opens, with the member id as a form
        // field.
        String count = server.request("apis/question/myQuestionCount");
        assertNotNull(server.requests(), count);
        assertTrue(count, count.contains("userId=10023561"));
        // Of two approved questions, the doctor's own shows as in process and another's offers an
        // answer.
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("解答中"));
        assertTrue(texts.toString(), texts.contains("回答"));
    }
}
