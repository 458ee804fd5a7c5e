/*
 * Drives the example under Robolectric with no assertions. Order matters: the config URL is set in
 * @BeforeClass because ExampleApplication reads it when it builds its params, and run polls the cp
 * switch because AdPreferences fetches on a background thread, so the activity starts once the
 * fetched switches are stored.
 */
package app.ads.example;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.ads.AdPreferences;
import configserver.ConfigServer;

/**
 * 启动示例：Robolectric 在这里代替 Android。先启动配置服务器替代，再创建 ExampleApplication，
 * 等远程开关到位后打开 ExampleActivity，让主线程走一分钟，像玩家一样关掉每个广告对话框，
 * 中途点一次屏幕，并把本库的日志打印到标准输出。它不做检查。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RunExample {
    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Sends Android Log output, including the library's tags, to standard output.
        ShadowLog.stream = System.out;
        // Port 0 lets the server pick a free loopback port, so the URL is known only once the
        // server has started.
        ExampleApplication.configUrl = new ConfigServer(new File("stubs/configserver/apps"), 0).url();
    }

    @Test
    public void run() throws Exception {
        ExampleApplication app = (ExampleApplication) ExampleApplication.application;
        // 像闪屏页一样等待远程开关（最多 10 秒）
        for (int i = 0; i < 100 && !AdPreferences.getInstance().isEnabled(app, "cp"); i++) {
            Thread.sleep(100);
        }
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        for (int second = 1; second <= 60; second++) {
            // Advances the main looper's clock by one second and runs each task that falls due in
            // that second, such as ad timers.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Only the most recently created dialog is checked, so at most one dialog is closed
            // per second.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[example] 玩家关闭广告对话框");
                dialog.dismiss();
            }
            if (second == 30) {
                System.out.println("[example] 玩家点击屏幕");
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point and time make a single tap at (100, 100).
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
            }
        }
    }
}
