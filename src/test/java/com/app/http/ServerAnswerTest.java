/*
 * Sends real HTTP requests to a loopback HttpServer that is started fresh for each test, with the
 * status and body for each path set through answer. run drives OkGo's callback path into a
 * Recorder and idles Robolectric's main looper until onFinish. compose drives the Rx path through
 * ComposeRespone's three transformers and collects the outcome in a TestObserver. EventRecorder
 * sits on the EventBus during each test, so the session test can see which event codes were
 * posted.
 */
package com.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.base.R;
import com.app.base.RxStateException;
import com.app.base.compose.ComposeRespone;
import com.app.http.callback.JsonCallback;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.ErrRecorder;
import com.app.http.model.JsonNetConvert;
import com.app.http.model.LzyResponse;
import com.app.http.model.StructureResponse;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.NewResponeBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * Server answers through OkGo (to a local HttpServer) into JsonCallback and ComposeRespone:
 * a success becomes the bean, a server error or HTTP failure takes the error path with its message,
 * and the session codes 1001..1003 raise the logout events 1037..1039.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // AppApplication's own start-up is not part of these jobs
public class ServerAnswerTest {

    /** path -> {status, body} the local server answers with */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private final EventRecorder events = new EventRecorder();

    /**
     * Field names match the keys of the JSON result objects the tests answer with.
     */
    public static class Doctor {
        public String name;
        public int age;
    }

    /**
     * Its result field takes the doctor object of the answers parsed through compose.
     */
    public static class DoctorBean extends NewResponeBean {
        public Doctor result;
    }

    /**
     * Gives JsonNetConvert a concrete class of the BaseResponeBean kind for the pay answer.
     */
    public static class PayBean extends BaseResponeBean {
    }

    public static class EventRecorder {
        /**
         * Event codes in posting order. The session test clears them for each pair it checks.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusContent event) {
            codes.add(event.getEventCode());
        }
    }

    /** Records the callback steps in order. */
    static class Recorder<T> extends JsonCallback<T> {
        /**
         * The callbacks in the order they ran, for example start, error, finish for a refused
         * answer.
         */
        final List<String> steps = new ArrayList<>();
        Response<T> success;
        Response<T> error;
        boolean finished;

        @Override
        public void onStart(Request<T, ? extends Request> request) {
            // Calling super keeps JsonCallback's own handling in the recorded run, as in the app.
            super.onStart(request);
            steps.add("start");
        }

        @Override
        public void onSuccess(Response<T> response) {
            success = response;
            steps.add("success");
        }

        @Override
        public void onError(Response<T> response) {
            super.onError(response);
            error = response;
            steps.add("error");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // run polls this flag. It is set after super.onFinish, so JsonCallback's finishing
            // work is done before run returns.
            finished = true;
            steps.add("finish");
        }
    }

    @Before
    public void startServer() throws Exception {
        // A plain client: an earlier test's app start may have left OkGo pointing at another host.
        OkGo.getInstance().setOkHttpClient(new okhttp3.OkHttpClient());
        // Port 0 lets the system pick a free port on the loopback address, and base reads that
        // port back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Object[] answer = answers.get(exchange.getRequestURI().getPath());
            // A path with no answer gets 404 with a plain-text body.
            int status = answer == null ? 404 : (Integer) answer[0];
            byte[] body = (answer == null ? "not found" : (String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // Every reply is labelled JSON, including the plain-text failure bodies.
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The exact body length is sent before the body, so closing the stream below completes
            // the response.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each test instance registers its own recorder here and unregisters it in stopServer, so
        // events from one test do not reach another.
        EventBusHelper.getInstance().register(events);
    }

    @After
    public void stopServer() {
        EventBusHelper.getInstance().unRegister(events);
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void answer(String path, int status, String json) {
        // A later call for the same path replaces the earlier answer, which lets the session test
        // change the code each round.
        answers.put(path, new Object[]{status, json});
    }

    /** Runs the request with the callback and delivers the main-thread callbacks until onFinish. */
    private <T> Recorder<T> run(String path, Recorder<T> recorder) throws InterruptedException {
        // Robolectric holds main-looper work until it is idled, so the loop idles it every 5 ms
        // until onFinish runs or 10 seconds pass.
        OkGo.<T>get(base + path).execute(recorder);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!recorder.finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A failure here means onFinish never ran within the deadline, not that the answer was
        // wrong.
        assertTrue("callback finished", recorder.finished);
        return recorder;
    }

    /** The request through OkGo's Call and ComposeRespone's checks, as the repositories do. */
    @SuppressWarnings("unchecked")
    private <T> TestObserver<T> compose(String path, Class<T> beanClass) {
        // The converter parses the reply into beanClass, so each envelope kind is checked through
        // its own bean class.
        Call<T> call = OkGo.<T>post(base + path).converter(new JsonNetConvert<T>(beanClass)).adapt();
        Observable<T> beans = Observable.just(call).compose(ComposeRespone.<T>applyOkGoCall());
        return beans.compose(ComposeRespone.<T>applyObservableRespone())
                .compose(ComposeRespone.<T>applyObservableError())
                .test();
    }

    @Test
    public void jsonCallbackTurnsTheAnswerIntoTheBean() throws Exception {
        // The success envelope: result holds the doctor, success is true and error is null.
        answer("/api/doctor", 200, "{\"result\":{\"name\":\"张医生\",\"age\":40},\"success\":true,\"error\":null}");

        Recorder<LzyResponse<Doctor>> recorder = run("/api/doctor", new Recorder<LzyResponse<Doctor>>() {});

        // Exactly one outcome callback falls between start and finish.
        assertEquals(List.of("start", "success", "finish"), recorder.steps);
        LzyResponse<Doctor> body = recorder.success.body();
        assertEquals("张医生", body.result.name);
        assertEquals(40, body.result.age);
        // ErrRecorder is a single shared instance, so this expects a success to leave no message
        // behind.
        assertNull(ErrRecorder.getInstance().getErrorMsg());
    }

    @Test
    public void jsonCallbackSendsServerErrorsAndFailuresToOnErrorWithTheirMessage() throws Exception {
        // Three failures: a refused LzyResponse envelope, an HTTP 500, and a refused
        // StructureResponse envelope whose message is in excepMsg.
        answer("/api/login", 200, "{\"result\":null,\"success\":false,\"error\":{\"message\":\"密码错误\"}}");
        answer("/api/down", 500, "boom");
        answer("/msg/pull", 200, "{\"success\":false,\"excepMsg\":\"消息拉取失败\",\"models\":null}");

        Recorder<LzyResponse<Doctor>> refused = run("/api/login", new Recorder<LzyResponse<Doctor>>() {});
        assertEquals(List.of("start", "error", "finish"), refused.steps);
        assertEquals("密码错误", ErrRecorder.getInstance().getErrorMsg());
        // The same server message reaches both ErrRecorder and the exception passed to onError.
        assertEquals("密码错误", refused.error.getException().getMessage());

        // an HTTP failure carries no server message: the previous one is gone, the default is shown
        Recorder<LzyResponse<Doctor>> failed = run("/api/down", new Recorder<LzyResponse<Doctor>>() {});
        assertEquals(List.of("start", "error", "finish"), failed.steps);
        assertEquals("网络繁忙，请稍后再试", ErrRecorder.getInstance().getErrorMsg());

        // StructureResponse reads a different envelope, with excepMsg and models in place of error
        // and result.
        Recorder<StructureResponse<Doctor>> pull = run("/msg/pull", new Recorder<StructureResponse<Doctor>>() {});
        assertEquals(List.of("start", "error", "finish"), pull.steps);
        assertEquals("消息拉取失败", ErrRecorder.getInstance().getErrorMsg());
    }

    @Test
    public void composeResponeTurnsTheAnswerIntoTheBean() {
        answer("/ms/api/doctor", 200, "{\"success\":true,\"error\":null,\"result\":{\"name\":\"李医生\",\"age\":35}}");

        TestObserver<DoctorBean> observer = compose("/ms/api/doctor", DoctorBean.class);

        observer.assertComplete().assertValueCount(1);
        assertEquals("李医生", observer.values().get(0).result.name);
        // A successful answer posts no session event.
        assertTrue(events.codes.isEmpty());
    }

    @Test
    public void composeResponeTurnsServerErrorsOfEachEnvelopeAndHttpFailuresIntoErrors() {
        // One refused answer for each envelope kind, each parsed by its own bean class, plus an
        // HTTP 503. The codes 500 and 0 are outside 1001..1003.
        answer("/ms/api/recipe", 200, "{\"success\":false,\"error\":{\"code\":500,\"message\":\"处方已失效\"}}");
        answer("/pay/account", 200, "{\"success\":false,\"errorMsg\":[\"余额不足\"],\"errorCodes\":[\"E100\"]}");
        answer("/api/services/app/drugsBox/Create", 200, "{\"success\":false,\"error\":{\"code\":0,\"message\":\"药品不存在\"}}");
        answer("/ms/api/down", 503, "unavailable");

        assertEquals("处方已失效", errorOf(compose("/ms/api/recipe", DoctorBean.class)).getMessage());
        // In the pay envelope the message comes from the errorMsg list, not from an error object.
        assertEquals("余额不足", errorOf(compose("/pay/account", PayBean.class)).getMessage());
        assertEquals("药品不存在", errorOf(compose("/api/services/app/drugsBox/Create", BaseNetRespone.class)).getMessage());
        // An HTTP failure carries a string resource id for the error text instead of a server
        // message.
        RxStateException httpFailure = (RxStateException) errorOf(compose("/ms/api/down", DoctorBean.class));
        assertEquals(R.string.exception_internal_server_error, httpFailure.getErrorStateMsg());
        assertTrue("plain server errors raise no session event", events.codes.isEmpty());
    }

    @Test
    public void sessionCodes1001To1003RaiseTheLogoutEvents() {
        // Each pair maps a session code in the answer to the EventBus code that must be posted.
        int[][] codeToEvent = {{1001, 1037}, {1002, 1038}, {1003, 1039}};
        for (int[] pair : codeToEvent) {
            events.codes.clear();
            answer("/ms/api/session", 200, "{\"success\":false,\"error\":{\"code\":" + pair[0] + ",\"message\":\"登录已失效\"}}");

            // NewResponeBean itself is enough here, because only the error envelope is read.
            Throwable error = errorOf(compose("/ms/api/session", NewResponeBean.class));

            assertEquals("登录已失效", error.getMessage());
            // Exactly one event is posted per code, the mapped one; for example, 1002 must post
            // only 1038.
            assertEquals("code " + pair[0], List.of(pair[1]), events.codes);
        }
    }

    private static Throwable errorOf(TestObserver<?> observer) {
        // Every failure must arrive as an RxStateException, with no bean emitted first.
        observer.assertNoValues().assertError(RxStateException.class);
        return observer.errors().get(0);
    }
}
