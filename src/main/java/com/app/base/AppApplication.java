/*
 * Bootstraps process-wide services when the app starts, in this order: debug-only crash handlers,
 * MMKV storage, Bugly, logging, a per-user database, the file downloader, the OkGo HTTP stack,
 * sharing, the X5 web engine, Umeng analytics and the NetEase agent. Two helpers assemble the HTTP
 * client: one builds the OkHttpClient.Builder with interceptors, timeouts and a database cookie
 * store, and the other builds common headers that embed a JSON device description. A static block
 * installs SmartRefreshLayout's default header and footer when the class loads. Lifecycle
 * callbacks count started activities to track whether the app is in the foreground.
 */
package com.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.app.base.interceptor.TokenNetInterceptor;
import com.app.http.OkGoManager;
import com.app.http.interceptor.ApiHostInterceptor;
import com.app.im.db.DBHelper;
import com.app.im.db.DBManager;
import com.app.im.db.DBParams;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.glide.path.CachePath;
import com.app.library.throwable.BuglyManager;
import com.app.library.throwable.CrashHandler;
import com.app.library.throwable.ThrowableLogger;
import com.app.library.utils.ActUtil;
import com.app.library.utils.AppUtil;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.LogUtil;
import com.app.sharesdk.ShareSdkUtil;
import com.getkeepsafe.relinker.ReLinker;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.netease.nim.uikit.NeteaseAgent;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class AppApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ActUtil.getInstance().setApplication(this);
        // This one debug check drives every debug-dependent switch below: the crash handlers,
        // Bugly's debug flag, the log switch, OkGo body logging and Umeng debug mode.
        boolean isDebug = AppUtil.isAppDebug(this);
        if (isDebug) {
            // Release builds skip both handlers, while Bugly is initialized in both kinds of
            // build.
            CrashHandler.getInstance().init(this);
            ThrowableLogger.getInstance().init(this);
        }
        //键值存储初始化
        initMMkv();
        //bugly 搜集信息
        BuglyManager.getInstance().initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebug);
        //日志初始化
        new LogUtil.Builder(this)
                .setLogSwitch(isDebug)
                .setGlobalTag("CCA")
                .setLog2FileSwitch(false)
                .setBorderSwitch(true)
                .setLogFilter(1);

        // When a logged-in open id is stored, it becomes the database name, so each account gets
        // its own database name. A null or empty id skips this block and leaves DBParams
        // unchanged.
        String loginUid = LoginManager.getInstance().getOpenId(this);
        if (loginUid != null && !"".equals(loginUid)) {
            // Any helper that is already open is closed before the name changes, so it does not
            // keep using the previous database.
            if (DBHelper.getInstance(this).isOpen()) {
                DBHelper.getInstance(this).close();
            }
            DBParams.setDbName(loginUid);
            // Called only for its side effect of creating the manager with the name just set; the
            // returned instance is discarded.
            DBManager.getInstance();
        }
        FileDownloader.setupOnApplicationOnCreate(this);
        // OkGo is initialized with the common headers, the configured builder and the file cache
        // path. The stored header token is applied only after that.
        OkGoManager.getInstance().initOkGo(this, getHttpHeaders(), getOkHttpBuilder(isDebug), CachePath.getInstance().getFileCachePath());
        OkGoManager.getInstance().setHeadersToken(DoctorKVUtil.getHeadToken());
        //分享
        ShareSdkUtil.init(this);
        //x5调用
        QbSdk.initX5Environment(getApplicationContext(), null);
        // 初始化umeng
        UMConfigure.init(this, 1, null);
        // 测试设置为debug模式，监听是否有错误信息
        MobclickAgent.setDebugMode(isDebug);
        //页面统计
        MobclickAgent.openActivityDurationTrack(true);
        //设置为普通统计场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //关闭友盟错误统计
        MobclickAgent.setCatchUncaughtExceptions(false);
        NeteaseAgent.init(this);
        // The two counter fields below are initialized after this callback object is created.
        // Their values are read only when activities start, which is after construction has
        // finished.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }


    /**
     * Points MMKV at the mmkv_2 folder under the files directory and loads its native libraries
     * through ReLinker. It runs before the Bugly, database and network setup.
     */
    private void initMMkv() {
        MMKV.initialize(this.getFilesDir().getAbsolutePath() + "/mmkv_2", new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                ReLinker.loadLibrary(AppApplication.this, libName);

            }
        });

    }

    static {
        // Runs once at class load, before onCreate, so every SmartRefreshLayout created later gets
        // a MaterialHeader and a ClassicsFooter unless it sets its own. The header creator also
        // sets each layout's primary colors to colorPrimary on white.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);//指定为经典Footer，默认是 BallPulseFooter
            }
        });
    }

    /**
     * Serializes build fields and the app package and version into one JSON string, which
     * getHttpHeaders sends as the systemParameter header. Key order in the JSON follows the
     * HashMap, not the insertion order.
     */
    private String getSystemParameter(Context mContext) {

        Map<String, Object> systemParameter = new HashMap<String, Object>();
        systemParameter.put("PhoneBrand", Build.BRAND);//手机品牌
        systemParameter.put("clientType", "ANDROID");//客户端
        systemParameter.put("PhoneDisplay", Build.DISPLAY);//build的标识
        systemParameter.put("PhoneBoard", Build.BOARD);//主板名称
        systemParameter.put("PhoneDevice", Build.DEVICE);//设备名称
        systemParameter.put("PhoneProduct", Build.PRODUCT);//整个产品名称
        systemParameter.put("PhoneModel", Build.MODEL);//手机型号
        systemParameter.put("PhoneVersionRelease", Build.VERSION.RELEASE);//版本
        systemParameter.put("PhoneVersionSDK", Build.VERSION.SDK);//版本号
        systemParameter.put("AppPackageName", AppUtil.getAppPackageName(mContext));// 包名
        systemParameter.put("AppVersionName", AppUtil.getAppVersionName(mContext));// 版本名
        systemParameter.put("AppVersionCode", AppUtil.getAppVersionCode(mContext));// 版本号
        return new JSONObject(systemParameter).toString();
    }


    /**
     * 对OkhttpClient进行配置
     */
    private OkHttpClient.Builder getOkHttpBuilder(boolean isDebug) {
        // Interceptors run in the order they are added. In debug builds the logging interceptor is
        // outermost, so it logs each request before TokenNetInterceptor and the optional
        // ApiHostInterceptor act on it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isDebug) {
            //log相关
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            //log颜色级别，决定了log在控制台显示的颜色
            loggingInterceptor.setColorLevel(Level.INFO);
            //log
            builder.addInterceptor(loggingInterceptor);
        }
        // token拦截器
        builder.addInterceptor(new TokenNetInterceptor());
        // 设置了系统属性 api.host 时，所有请求改发到该地址（路径和参数不变）
        String apiHost = System.getProperty("api.host");
        if (apiHost != null && !apiHost.isEmpty()) {
            builder.addInterceptor(new ApiHostInterceptor(apiHost));
        }
        //全局的读取超时时间
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        //使用数据库保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        // https使用系统默认的证书校验
        return builder;
    }

    /**
     * desc：设置公共请求头
     */

    private HttpHeaders getHttpHeaders() {
        // The token header is not set here; onCreate applies it separately after OkGo is
        // initialized.
        HttpHeaders headers = new HttpHeaders();
        headers.put("systemParameter", getSystemParameter(this));
        headers.put("terminaltype", "appDoctor");
        return headers;
    }

    /**
     * Counts the activities between onStart and onStop across the app; only the started and
     * stopped callbacks act. Example: A starts (0 to 1, status sent, foreground), B starts (2), A
     * stops (1), B stops (0, background).
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the change from zero started activities to one emits status 2002 and sets
            // isForeground.
            if (activityAount == 0) {
                ChatNotifyEmitter.sendInternetStatus(2002);
                isForeground = true;
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count drops back to zero the app is marked as background, and no status is
            // emitted in this direction.
            activityAount--;
            if (activityAount == 0) {
                isForeground = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    private int activityAount = 0;
    /**
     * True while at least one activity is started, as counted by the counter above.
     */
    private boolean isForeground = false;
}
