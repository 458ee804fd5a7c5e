/*
 * Robolectric tests of the ad library run through the example app. A ConfigServer serves JSON
 * files from a temporary folder, and the VivoAdUtil stub writes a log line for each call, which
 * the tests count. Each test sets switches by writing a new JSON file and fetching it, moves
 * virtual time with idle, and reads the shown ad from the latest AlertDialog's title. The
 * AdManager, FloatIconManager and FloatMenu singletons are cleared before each test.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.example.ExampleActivity;
import app.ads.example.ExampleApplication;
import com.qyg.vivoad.VivoAdUtil;
import configserver.ConfigServer;
import game.happy.sdk.PrivacyPolicyOnlyActivity;
import sdk.game.menu.FloatMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AdsTest {
    /**
     * Temporary folder served by ConfigServer: demo-game.json plus one testN.json per switches
     * call.
     */
    private static Path dir;
    /**
     * Counter that makes the appIds test1, test2 and so on, so no switches call overwrites
     * another's file.
     */
    private static int configs;
    private BaseGameApplication app;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        dir = Files.createTempDirectory("configs");
        // Copies demo-game.json so that the fetch the app starts at launch, for configAppId
        // demo-game, finds its switches; the path is relative to the working directory.
        Files.copy(Paths.get("stubs/configserver/apps/demo-game.json"), dir.resolve("demo-game.json"));
        // Must be set before the Application is created, because ExampleApplication reads it when
        // building its params.
        ExampleApplication.configUrl = new ConfigServer(dir.toFile(), 0).url();
    }

    @Before
    public void freshState() throws Exception {
        // Clears the static field named instance in each of the three classes so that the next
        // getInstance builds a new object.
        for (Class<?> singleton : new Class<?>[]{AdManager.class, FloatIconManager.class, FloatMenu.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Waits up to 10 s for the fetch started at launch; this relies on launch having called
        // AdPreferences.init, otherwise fetchThread is null.
        AdPreferences.getInstance().fetchThread.join(10000);
        app = BaseGameApplication.application;
    }

    @Test
    public void startFetchesSwitchesAndInitsSdks() {
        assertTrue(AdPreferences.getInstance().isEnabled(app, "cp"));
        // The default of 30 would show through if demo-game.json lacked cptlsj; it is expected to
        // hold 10.
        assertEquals(10, AdPreferences.getInstance().getInt(app, "cptlsj", 30));
        // A count of exactly 1 means each SDK is initialised once at startup.
        assertEquals(1, count("PlatformSdk", "init appId=demo-platform appKey=demo-key channel=demo-channel"));
        assertEquals(1, count("VivoAdUtil", "initOnApplication appId=demo-vivo-app"));
    }

    @Test
    public void failedFetchKeepsStoredSwitchesAndAbsentOnesDefault() throws Exception {
        // The unknown appId gets a 404, so nothing is cleared.
        fetch("unknown-app");
        // Starts a server on a free port and stops it at once, so its URL refuses connections,
        // which exercises the exception path.
        ConfigServer stopped = new ConfigServer(dir.toFile(), 0);
        stopped.stop();
        app.params.setConfigUrl(stopped.url());
        fetch("demo-game");
        assertTrue(AdPreferences.getInstance().isEnabled(app, "cp"));
        assertEquals(10, AdPreferences.getInstance().getInt(app, "cptlsj", 30));
        // Absent keys fall back to false and to the caller's default, 7 here.
        assertFalse(AdPreferences.getInstance().isEnabled(app, "absent"));
        assertEquals(7, AdPreferences.getInstance().getInt(app, "absent", 7));
    }

    @Test
    public void initAdsShowsBannerVideoButtonAndMenu() throws Exception {
        switches("{'banner':true,'cpqy':true,'bannerqy':false}");
        Activity activity = Robolectric.setupActivity(ExampleActivity.class);
        assertNotNull(find(activity, "Banner"));
        assertNotNull(find(activity, "视频"));
        assertNotNull(find(activity, "菜单"));
        // Expects 30 for interstitial close size when cpqy is true and -1 for the banner when
        // bannerqy is false.
        assertEquals(30, AdManager.getInstance().interCloseSize);
        assertEquals(-1, AdManager.getInstance().bannerCloseSize);
    }

    @Test
    public void interstitialFollowsItsTimersAndPrefersTheDisplayer() throws Exception {
        // cptlsj 10 is the first delay and cpsj 20 the gap. Expected: nothing at 9 s, a stub
        // interstitial at 10 s while the declining displayer has been asked once, and at 30 s the
        // displayer accepts, so the stub count stays 1. No new interstitial follows in 60 s until
        // the displayer's listener reports a close, and the third comes 20 s after that.
        switches("{'cp':true,'cptlsj':10,'cpsj':20}");
        Displayer displayer = new Displayer();
        AdManager.getInstance().initWithDisplayer(Robolectric.setupActivity(Activity.class), false, displayer);
        idle(9);
        assertNull(ad());
        idle(1);
        assertEquals("插屏广告", ad());
        closeAd();
        idle(19);
        assertEquals(1, count("VivoAdUtil", "showNativeExpressInter"));
        displayer.accept = true;
        idle(1);
        assertEquals(2, displayer.inters);
        assertEquals(1, count("VivoAdUtil", "showNativeExpressInter"));
        idle(60);
        assertEquals(2, displayer.inters);
        displayer.listener.onClose();
        idle(20);
        assertEquals(3, displayer.inters);
    }

    @Test
    public void rewardArmsOnTimerShowsOnTouchAndWaitsForInterstitial() throws Exception {
        // Expected flow: the 5 s reward timer only arms the reward, and a touch shows it. Closing
        // it lets the interstitial show. A touch while the interstitial is open shows nothing new,
        // and closing it brings the armed reward. With the reward open, 100 s brings no stub
        // interstitial. Refetching with only sp drops cp, after which only the reward returns.
        switches("{'sp':true,'cp':true,'sptlsj':5,'spsj':5,'cptlsj':100,'cpsj':100}");
        Activity activity = Robolectric.setupActivity(ExampleActivity.class);
        idle(5);
        assertNull(ad());
        touch(activity);
        assertEquals("激励视频广告", ad());
        closeAd();
        assertEquals("插屏广告", ad());
        idle(5);
        touch(activity);
        assertEquals("插屏广告", ad());
        closeAd();
        assertEquals("激励视频广告", ad());
        idle(100);
        assertEquals(1, count("VivoAdUtil", "showNativeExpressInter"));
        switches("{'sp':true}");
        closeAd();
        idle(5);
        assertNull(ad());
        touch(activity);
        assertEquals("激励视频广告", ad());
    }

    @Test
    public void bannerPrefersTheDisplayerAndFollowsItsSwitch() throws Exception {
        // Expected: an accepting displayer suppresses the stub banner and a declining one gets it;
        // with banner off, the displayer is not asked again, so banners stays at 2.
        switches("{'banner':true}");
        Displayer displayer = new Displayer();
        displayer.accept = true;
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdManager.getInstance().initWithDisplayer(activity, false, displayer);
        assertEquals(1, displayer.banners);
        assertNull(find(activity, "Banner"));
        displayer.accept = false;
        AdManager.getInstance().initWithDisplayer(activity, false, displayer);
        assertNotNull(find(activity, "Banner"));
        switches("{'banner':false}");
        activity = Robolectric.setupActivity(Activity.class);
        AdManager.getInstance().initWithDisplayer(activity, false, displayer);
        assertEquals(2, displayer.banners);
        assertNull(find(activity, "Banner"));
    }

    @Test
    public void videoButtonShowsRewardAndScales() throws Exception {
        Activity activity = Robolectric.setupActivity(ExampleActivity.class);
        View button = find(activity, "视频");
        // Whatever AdManager does with -1, the height is expected to be twice the width.
        AdManager.getInstance().setAdSizeScale(-1f, 2f);
        assertEquals(button.getLayoutParams().width * 2, button.getLayoutParams().height);
        button.performClick();
        assertEquals("激励视频广告", ad());
        // A second click while the reward dialog is open is expected to give the "no ad" toast.
        button.performClick();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        closeAd();
        ShadowToast.reset();
        // An empty appId makes the stub fail every show, which is expected to produce the same
        // toast.
        VivoAdUtil.getInstance().initOnApplication(app, "", false);
        button.performClick();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showRewardVideoRewardsThenEnds() {
        AdManager.getInstance().initAds(Robolectric.setupActivity(Activity.class), false);
        final List<String> events = new ArrayList<>();
        ShowEndCallback callback = new ShowEndCallback() {
            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }
        };
        AdManager.getInstance().showRewardVideo(callback);
        closeAd();
        assertEquals(Arrays.asList("reward", "end"), events);
        // With no reward id, a toast is expected and the callback must not fire again, so events
        // stays at two.
        app.params.setVivoAdRewardId(null);
        AdManager.getInstance().showRewardVideo(callback);
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        assertEquals(2, events.size());
    }

    @Test
    public void floatIconAdsKeepTheirSizeAndInterval() throws Exception {
        switches("{'icon':true}");
        // Interval 10 with size 200x100: expected first icon at 5 s and the second 10 s later,
        // each with the given size, and none once icon is off.
        AdManager.getInstance().setFloatIconInterval(10);
        AdManager.getInstance().initWithFloatIconSize(Robolectric.setupActivity(Activity.class), false, null, 200, 100);
        idle(4);
        assertEquals(0, count("VivoAdUtil", "showFloatIconAd"));
        idle(1);
        assertEquals(1, count("VivoAdUtil", "showFloatIconAd demo-float-icon 200x100"));
        idle(10);
        assertEquals(2, count("VivoAdUtil", "showFloatIconAd demo-float-icon 200x100"));
        switches("{'icon':false}");
        idle(30);
        assertEquals(2, count("VivoAdUtil", "showFloatIconAd"));
    }

    @Test
    public void menuOpensServicePrivacyAndTakesOpacity() {
        Activity activity = Robolectric.setupActivity(ExampleActivity.class);
        find(activity, "菜单").performClick();
        find(activity, "客服").performClick();
        assertEquals("客服邮箱：service@example.com", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        app.params.setServiceContact("QQ 12345");
        find(activity, "客服").performClick();
        assertEquals("QQ 12345", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        find(activity, "隐私").performClick();
        assertEquals(PrivacyPolicyOnlyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opacity is expected on the parent view of the menu button.
        AdManager.getInstance().setAdOpacity(0.5f);
        assertEquals(0.5f, ((View) find(activity, "菜单").getParent()).getAlpha(), 0f);
    }

    @Test
    public void bannerDisabledLeavesMenuAndFloatIconOut() throws Exception {
        switches("{'icon':true}");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Expected with the banner disabled: no menu and no float icons, even with icon on and 60
        // s elapsed.
        AdManager.getInstance().setBannerEnabled(false);
        AdManager.getInstance().initWithDisplayer(activity, false, null);
        idle(60);
        assertNull(find(activity, "菜单"));
        assertEquals(0, count("VivoAdUtil", "showFloatIconAd"));
    }

    @Test
    public void privacyPageShowsTheGame() {
        Activity page = Robolectric.setupActivity(PrivacyPolicyOnlyActivity.class);
        assertTrue(((TextView) find(page, "隐私政策")).getText().toString().contains("示例游戏"));
    }

    /**
     * Fake AdDisplayer that counts calls, keeps the last close listener, and answers with accept.
     */
    static class Displayer implements AdDisplayer {
        boolean accept;
        int inters;
        int banners;
        InterAdCloseListener listener;

        @Override
        public boolean showInterAd(InterAdCloseListener listener) {
            inters++;
            this.listener = listener;
            return accept;
        }

        @Override
        public boolean showBannerAd() {
            banners++;
            return accept;
        }
    }

    private void switches(String json) throws Exception {
        String appId = "test" + (++configs);
        // Single quotes become double quotes so the JSON can be written inside Java literals;
        // fetch then replaces all stored switches.
        Files.write(dir.resolve(appId + ".json"), json.replace('\'', '"').getBytes("UTF-8"));
        fetch(appId);
    }

    private void fetch(String appId) throws Exception {
        AdPreferences.getInstance().init(app, appId);
        // Joins for at most 10 s; if the fetch is still running, the test carries on without the
        // new switches.
        AdPreferences.getInstance().fetchThread.join(10000);
    }

    private static void idle(int seconds) {
        // Runs the tasks that fall due as the main looper's virtual clock moves forward.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void touch(Activity activity) {
        // Sends only ACTION_DOWN, at (1, 1) and time 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String ad() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest until another is created, so isShowing is checked,
        // and null means no ad is on screen.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    private static void closeAd() {
        // Dismiss listeners are delivered through a handler message, so the looper is idled to run
        // the ad's close and reward callbacks before returning.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    private static int count(String tag, String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by prefix, so "showFloatIconAd" counts every size and id.
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Depth-first, in child order; the first TextView (or subclass such as Button) whose text
        // starts with the given text wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
