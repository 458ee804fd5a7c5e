/*
 * Abstract Application base that games extend. onCreate stores the instance in the static
 * application field, suppresses the hidden API warning and loads params from the subclass's
 * getAppParams. Code such as AdManager reads ad ids through
 * BaseGameApplication.application.params. initSDK must run after onCreate, because it reads both;
 * it initializes remote preferences, the platform SDK and the vivo ad SDK, each only when its id
 * is non-empty.
 */
package app.ads;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.qyg.vivoad.VivoAdUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sdk.platform.core.init.PlatformSdk;

public abstract class BaseGameApplication extends Application {
    public static BaseGameApplication application;
    private boolean firstInit = false;
    public AppParams params;

    public abstract Drawable getAppIcon();

    public abstract Class<?> getGameActivity();

    public abstract Drawable getJianKangZhongGao();

    public abstract String getAppName();

    // 不叫 getParams()：Android 12（API 31）起 Context 已有返回 ContextParams 的 getParams()，同名无法编译
    public abstract AppParams getAppParams();

    public void setFirstInitLabel() {
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext, so the base context exists, and
        // before onCreate, so classes from secondary dex files can load.
        super.attachBaseContext(base);

        //MultiDex
        MultiDex.install(this);
    }

    // 通过反射关闭隐藏 API 警告弹窗
    public void closeAndroid10Dialog() {
        // Each reflective step has its own try block, so a missing class or field only prints a
        // stack trace and the next block still runs.
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> packageConstructor = packageClass.getDeclaredConstructor(String.class);
            packageConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Setting mHiddenApiWarningShown to true on the current ActivityThread makes the
            // runtime treat the hidden API warning as already shown.
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            warningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSDK() {

        Log.e("MainApplication", "初始化SDK");

        if (!TextUtils.isEmpty(params.getConfigAppId()) && !firstInit) {
            AdPreferences.getInstance().init(application, params.getConfigAppId());
        }
        if (!TextUtils.isEmpty(params.getPlatformAppId())) {
            PlatformSdk.getInstance().init(this, params.getPlatformAppId(), params.getPlatformAppKey(), params.getPlatformChannel(), false);
        }
        if (!TextUtils.isEmpty(params.getVivoAppId())) {
            VivoAdUtil.getInstance().initOnApplication(this, params.getVivoAppId(), false);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // application is assigned before params, so initSDK and any reader of the static field
        // find both set once onCreate returns.
        application = this;
        closeAndroid10Dialog();
        params = getAppParams();
    }
}
