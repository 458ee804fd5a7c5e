/*
 * Schedules ads for one activity on Handler timers. The interstitial and rewarded-video timers are
 * reposted only from the end-of-show paths, onInterShowEnd and onRewardEnd, while a third timer
 * shows a floating icon ad at a fixed interval. Each show first checks a remote switch in
 * AdPreferences and an ad id from BaseGameApplication.application.params. Interstitials and
 * banners try the supplied AdDisplayer before the vivo SDK, and a banner is requested when a show
 * ends and no other ad is up. Four shared flags keep interstitials and rewarded videos from
 * overlapping, and the blocked one is queued until the other ends.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qyg.vivoad.AdCallback;
import com.qyg.vivoad.VivoAdUtil;

import game.happy.sdk.PrivacyPolicyOnlyActivity;
import sdk.game.menu.FloatMenu;
import sdk.game.menu.FloatMenuListener;

/**
 * 广告调度管理：按远程开关定时展示插屏、激励视频、Banner 与悬浮图标广告，
 * 并提供客服/隐私弹窗入口。
 */
public class AdManager {
    private static AdManager instance = null;

    /**
     * Lazily created on first call, and the synchronized getter makes concurrent first calls share
     * a single instance.
     */
    public static synchronized AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Set by initAds and used by every show path, dialog and timer callback, so initAds must run
     * before any timer fires or any public show method is called.
     */
    private Activity activity;
    private AdDisplayer adDisplayer;

    /**
     * Both stay -1 until initWithFloatIconSize sets them, and only the pair -1,-1 selects the
     * default-sized float icon call.
     */
    private int floatIconWidth = -1;
    private int floatIconHeight = -1;



    //插屏首次延迟间隔时间
    public int interFirstDelay = 30;
    //插屏延迟间隔时间
    public int interDelay = 30;
    //插屏关闭区域大小
    public int interCloseSize = 30;
    //横幅关闭区域大小
    public int bannerCloseSize = 30;
    //激励视频首次延迟间隔时间
    private int rewardFirstDelay = -1;
    //激励视频延迟间隔时间
    private int rewardDelay = -1;
    //是否启用悬浮菜单与悬浮图标广告
    private boolean bannerEnabled = true;
    //初始化悬浮菜单时传入的开关
    private boolean autoLoadEnabled = true;
    //悬浮图标广告间隔（秒）
    private int floatIconInterval = 30;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs AdManager, so
     * getInstance must first be called on a thread with a looper. Each tick shows the float icon
     * ad when the "icon" switch is on and an id is set. It then always reposts itself, so the loop
     * keeps running while the switch is off. For example, an interval of 30 gives a 30000 ms
     * delay.
     */
    private Handler floatIconTimer = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            if (AdPreferences.getInstance().isEnabled(activity, "icon")) {
                String floatIconAdId = BaseGameApplication.application.params.getVivoAdFloatIconId();
                if (!TextUtils.isEmpty(floatIconAdId)) {
                    // Any other pair, including one with a single -1, is passed through as an
                    // explicit size.
                    if (floatIconWidth == -1 && floatIconHeight == -1) {
                        VivoAdUtil.getInstance().showFloatIconAd(activity, floatIconAdId, new AdCallback() {
                            @Override
                            public void showFailed(String msg) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + msg);
                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void videoReward() {

                            }
                        });
                    } else {
                        VivoAdUtil.getInstance().showFloatIconAd(activity, floatIconAdId, new AdCallback() {
                            @Override
                            public void showFailed(String msg) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + msg);
                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void videoReward() {

                            }
                        }, floatIconWidth, floatIconHeight);
                    }
                } else {
                    Log.e("SDKHelper", "vivoAdFloatIconId是空的");
                }
            }
            floatIconTimer.sendEmptyMessageDelayed(1, floatIconInterval * 1000);
        }
    };

    /**
     * Posts the first float icon tick 5 seconds out, and only when bannerEnabled is set; after
     * that the handler keeps the loop going by reposting itself.
     */
    private void scheduleFloatIcon() {
        if (bannerEnabled) {
            floatIconTimer.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * 是否正在显示激励视频，显示期间不显示其他广告
     */
    private boolean rewardShowing = false;

    /**
     * 插屏是否正在展示，展示期间不再触发下一条插屏
     */
    private boolean interShowing = false;

    /**
     * 因插屏/激励互斥而延后的激励请求
     */
    private boolean rewardPending = false;

    /**
     * 因激励展示而延后的插屏请求
     */
    private boolean interPending = false;

    /**
     * 触摸后重试的预留激励请求
     */
    private boolean rewardReady = false;

    /**
     * Handles one posted message per show attempt; the next tick is posted only by onInterShowEnd,
     * so the cycle waits until the current interstitial ends.
     */
    private Handler interTimer = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showInterAd();
        }
    };


    /**
     * Each tick goes through showRewardAdOnStart, and like interTimer it is reposted only from
     * onRewardEnd.
     */
    private Handler rewardTimer = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showRewardAdOnStart();
        }
    };

    /**
     * Every path that does not start a show calls onInterShowEnd, which reposts interTimer, so the
     * cycle continues with the switch off or no id. The exception is a running reward: that path
     * sets interPending and returns without reposting, leaving onRewardEnd to call this method
     * again.
     */
    private void showInterAd() {
        if (AdPreferences.getInstance().isEnabled(activity, "cp")) {
            // 激励正在显示时不再弹插屏，记录下来等待激励结束后补一次插屏
            if (rewardShowing) {
                interPending = true;
                Log.e("SDKHelper", "正在显示激励不显示插屏");
                return;
            }
            // 防止插屏重叠
            if (interShowing) {
                Log.e("SDKHelper", "插屏正在显示");
                return;
            }
            interShowing = true;

            // 自定义广告优先
            if (adDisplayer != null && adDisplayer.showInterAd(new InterAdCloseListener() {
                @Override
                public void onClose() {
                    Log.e("SDKHelper", "回调关闭了");
                    onInterShowEnd();
                }
            })) {

            } else {
                if (!TextUtils.isEmpty(BaseGameApplication.application.params.getVivoAdInterId())) {
                    VivoAdUtil.getInstance().showNativeExpressInter(activity, BaseGameApplication.application.params.getVivoAdInterId(), new AdCallback() {
                        @Override
                        public void close() {
                            onInterShowEnd();
                        }

                        @Override
                        public void showFailed(String msg) {
                            onInterShowEnd();
                        }

                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void videoReward() {

                        }
                    });
                } else {
                    onInterShowEnd();
                }
            }
        } else {
            onInterShowEnd();
        }
    }

    /**
     * Works in two steps. The first tick only sets rewardReady and posts nothing further. The
     * video is then started by a later call, from retryRewardOnTouch or from onInterShowEnd after
     * a blocked request. With the "sp" switch off or no id, onRewardEnd(false) reposts the timer,
     * so it ticks every rewardDelay seconds and shows a banner each time no interstitial is up.
     */
    private void showRewardAdOnStart() {
        if (AdPreferences.getInstance().isEnabled(activity, "sp")) {
            String id = BaseGameApplication.application.params.getVivoAdRewardId();
            if (!TextUtils.isEmpty(id)) {
                if (rewardReady) {
                    showRewardAd(false, new RewardCallback() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    rewardReady = true;
                }

            } else {
                onRewardEnd(false);
            }
        } else {
            onRewardEnd(false);
        }


    }


    /**
     * Returns true once the vivo rewarded video has been requested, and false when blocked. A
     * request with fromClick true comes from the video button and ignores a running interstitial.
     * A timer or touch request during an interstitial instead sets rewardPending and keeps
     * rewardReady set, so onInterShowEnd can retry it.
     */
    private boolean showRewardAd(boolean fromClick, final RewardCallback callback) {
        // 插屏展示中且非用户触发时先挂起激励
        if (interShowing && !fromClick) {
            rewardPending = true;
            Log.e("SDKHelper", "正在显示插屏不显示激励");
            if (callback != null) {
                callback.onFail();
            }
            return false;
        }

        // A second request while a reward is up is refused; only clicks get the toast, and the
        // callback is not called on this path.
        if (rewardShowing) {
            Log.e("SDKHelper", "激励正在显示");
            if (fromClick) {
                Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Clearing rewardReady here means one queued request starts one video; rewardShowing stays
        // true until an SDK callback reaches onRewardEnd.
        rewardShowing = true;
        rewardReady = false;

        VivoAdUtil.getInstance().showRewardAd(activity, BaseGameApplication.application.params.getVivoAdRewardId(), new AdCallback() {
            @Override
            public void close() {
                // Closing passes true, so an interstitial is always attempted after a rewarded ad
                // closes. A videoReward followed by close runs onRewardEnd twice; the second run
                // replaces the rewardTimer message that the first posted.
                onRewardEnd(true);
            }

            // A failed show ends the reward with showInterNext false, so no interstitial is
            // forced, unlike close.
            @Override
            public void showFailed(String msg) {
                onRewardEnd(false);
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void showSuccess() {

            }

            // The reward callback also runs onRewardEnd, so rewardShowing is already cleared
            // before close arrives.
            @Override
            public void videoReward() {
                onRewardEnd(false);
                if (callback != null) {
                    callback.success();
                }
            }
        });
        return true;
    }



    /**
     * Runs at every end of an interstitial attempt, shown or not. While interPending is set the
     * timer is not restarted, because onRewardEnd will call showInterAd itself. A pending reward
     * then takes priority; otherwise a banner is shown unless a reward is up.
     */
    private void onInterShowEnd() {
        interShowing = false;
        Log.e("SDKHelper", "interShowEnd");

        if (!interPending) {
            // 启动定时器
            interTimer.removeCallbacksAndMessages(null);
            // Queued messages are removed first, so the cycle holds at most one tick. interDelay
            // is in seconds, so 30 posts the next tick 30000 ms later.
            interTimer.sendEmptyMessageDelayed(1, interDelay * 1000);
        }
        // 若有激励挂起，优先让激励补上
        if (rewardPending) {
            rewardPending = false;
            showRewardAdOnStart();
        } else {
            if (!rewardShowing) {
                showBanner();
            }
        }

    }

    /**
     * If showInterNext is true (passed by close) or an interstitial is queued, showInterAd runs
     * right away. Otherwise a banner is shown when no interstitial is up. The timer is not
     * restarted while rewardPending is set, because onInterShowEnd will retry the reward.
     */
    private void onRewardEnd(boolean showInterNext) {
        rewardShowing = false;

        // Queued rewardTimer messages are removed first, so a videoReward followed by close leaves
        // one tick, delayed by rewardDelay seconds.
        if (!rewardPending) {
            // 启动定时器
            rewardTimer.removeCallbacksAndMessages(null);
            rewardTimer.sendEmptyMessageDelayed(1, rewardDelay * 1000);
        }

        // 激励结束，若有插屏挂起则优先插屏
        if (interPending || showInterNext) {
            interPending = false;
            showInterAd();
        } else {
            if (!interShowing) {
                showBanner();
            }
        }
    }


    /**
     * 展示 Banner，优先尝试自定义广告，再回退厂商广告。
     */
    private void showBanner() {
        // Nothing is shown when the "banner" switch is off. A custom displayer returning true
        // replaces the vivo banner, and without a banner id no banner appears. The SDK callbacks
        // below are empty, so banner results never change the schedule.
        if (!AdPreferences.getInstance().isEnabled(activity, "banner")) {
            return;
        }
        if (adDisplayer != null && adDisplayer.showBannerAd()) {
            Log.e("SDKHelper", "自己实现banner");
        } else {
            String adBannerId = BaseGameApplication.application.params.getVivoAdBannerId();
            if (!TextUtils.isEmpty(adBannerId)) {
                VivoAdUtil.getInstance().showBanner(1, activity, adBannerId, new AdCallback() {
                    @Override
                    public void showFailed(String msg) {
                    }

                    @Override
                    public void close() {

                    }

                    @Override
                    public void showSuccess() {

                    }

                    @Override
                    public void videoReward() {

                    }
                });
            }
        }
    }

    /**
     * 直接展示激励视频广告
     *
     * @param endCallback 广告结束或获得奖励时的回调
     */
    public void showRewardVideo(final ShowEndCallback endCallback) {
        // Runs on the UI thread and calls the SDK's rewardAd directly, so it neither checks nor
        // sets rewardShowing or interShowing. Each SDK callback is forwarded on its own: failure
        // and close call onEnd, and the reward calls onReward, so one watched video can deliver
        // onReward and then onEnd.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String adId = BaseGameApplication.application.params.getVivoAdRewardId();
                        if (TextUtils.isEmpty(adId)) {
                            Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
                        } else {
                            VivoAdUtil.getInstance().rewardAd(activity, adId, new AdCallback() {
                                @Override
                                public void showFailed(String msg) {
                                    if (endCallback != null) {
                                        endCallback.onEnd();
                                    }
                                }

                                @Override
                                public void close() {
                                    if (endCallback != null) {
                                        endCallback.onEnd();
                                    }
                                }

                                @Override
                                public void showSuccess() {

                                }

                                @Override
                                public void videoReward() {
                                    if (endCallback != null) {
                                        endCallback.onReward();
                                    }
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * 在页面触摸事件中调用，用于响应“触摸后重试待展示的激励”。
     */
    public boolean retryRewardOnTouch(MotionEvent event) {
        // The MotionEvent is not inspected: any call starts the queued reward when rewardReady is
        // set. It returns showRewardAd's result, which is true only when the video was requested.
        if (rewardReady) {
            return showRewardAd(false, new RewardCallback() {
                @Override
                public void success() {

                }

                @Override
                public void onFail() {

                }
            });
        }
        return false;
    }

    /**
     * 初始化悬浮菜单、视频按钮与厂商广告，并按远程配置启动插屏/激励定时器。
     *
     * @param activity 当前页面，用于操作广告
     * @param showVideoButton 是否显示激励视频按钮
     */
    public void initAds(Activity activity, boolean showVideoButton) {
        // Stored first because every later step and every timer callback uses the activity.
        this.activity = activity;
        if (bannerEnabled) {
            // The menu is built only when bannerEnabled is set, so setBannerEnabled and
            // setAutoLoadEnabled take effect only if called before initAds.
            FloatMenu.getInstance().init(activity, false, autoLoadEnabled, true, new FloatMenuListener() {
                @Override
                public void onExtraClick() {
                    showServiceOrPrivacyDialog(2);
                }

                @Override
                public void onPrivacyClick() {
                    showServiceOrPrivacyDialog(1);
                }

                @Override
                public void onDismiss() {
                    // SDK 侧无需响应的状态
                }

                @Override
                public void onServiceClick() {
                    showServiceOrPrivacyDialog(0);
                }
            });
        }

        if (showVideoButton) {
            // With no reward id, the video button is not created even when showVideoButton is
            // true.
            if (TextUtils.isEmpty(BaseGameApplication.application.params.getVivoAdRewardId())) {
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");

            } else {
                // Clicks pass fromClick true, so the reward shows even during an interstitial; an
                // SDK show failure reaches onFail and shows the no-ad toast.
                FloatIconManager.getInstance().show(activity, new FloatIconClickListener() {
                    @Override
                    public void onClick() {
                        Log.e("SDKHelper", "clickAd");
                        showRewardAd(true, new RewardCallback() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                });
            }
        }
        // Remote values replace the field defaults, and each falls back to 30 seconds. They are
        // read before the timers below are posted, because the first delays depend on them.
        interFirstDelay = AdPreferences.getInstance().getInt(activity, "cptlsj", 30);
        interDelay = AdPreferences.getInstance().getInt(activity, "cpsj", 30);
        rewardFirstDelay = AdPreferences.getInstance().getInt(activity, "sptlsj", 30);
        rewardDelay = AdPreferences.getInstance().getInt(activity, "spsj", 30);
        // An enabled switch gives a close area of 30 and a disabled one gives -1. These sizes
        // reach the SDK only when a vivo app id is configured.
        interCloseSize = AdPreferences.getInstance().isEnabled(activity, "cpqy") ? 30 : -1;
        bannerCloseSize = AdPreferences.getInstance().isEnabled(activity, "bannerqy") ? 30 : -1;
        //初始化
        Log.e("SDKHelper", "开始初始化ssss");
        if (!TextUtils.isEmpty(BaseGameApplication.application.params.getVivoAppId())) {
            VivoAdUtil.getInstance().initOnActivity(activity);
            //设置关闭广告区域大小
            VivoAdUtil.getInstance().setCloseSize(interCloseSize, bannerCloseSize);
        }
        Log.e("SDKHelper", "开始初始化eee");

        // A banner is requested at once, then the first reward tick and the first interstitial are
        // posted; with both delays at 30, each fires 30000 ms later.
        showBanner();
        rewardTimer.sendEmptyMessageDelayed(1, rewardFirstDelay * 1000);

        interTimer.sendEmptyMessageDelayed(1, interFirstDelay * 1000);
        FloatMenu.getInstance().show();
    }

    /**
     * 设置是否启用悬浮菜单与悬浮图标广告
     */
    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    /**
     * 设置初始化悬浮菜单时传入的开关
     */
    public void setAutoLoadEnabled(boolean enabled) {
        autoLoadEnabled = enabled;
    }

    /**
     * 使用自定义广告展示器初始化
     */
    public void initWithDisplayer(Activity activity, boolean showVideoButton, AdDisplayer displayer) {
        // scheduleFloatIcon runs after initAds so the float icon loop starts only once the
        // activity is set.
        adDisplayer = displayer;
        initAds(activity, showVideoButton);
        scheduleFloatIcon();
    }

    /**
     * 使用自定义广告展示器初始化，并指定悬浮图标广告尺寸
     */
    public void initWithFloatIconSize(Activity activity, boolean showVideoButton, AdDisplayer displayer, int width, int height) {
        adDisplayer = displayer;
        initAds(activity, showVideoButton);
        scheduleFloatIcon();
        // Setting the size after scheduleFloatIcon still reaches the first tick, which is posted 5
        // seconds out and reads these fields only when it runs.
        floatIconWidth = width;
        floatIconHeight = height;
    }

    /**
     * 自定义悬浮图标广告间隔（秒）
     */
    public void setFloatIconInterval(int value) {
        // Read on every tick in seconds, so a new value applies from the next repost.
        floatIconInterval = value;
    }

    /**
     * 调整视频按钮的缩放，负值时使用默认值。
     */
    public void setAdSizeScale(float widthScale, float heightScale) {
        // Only negative inputs are replaced: (-1, 0.5) becomes (1.0, 0.5), while 0 is passed
        // through unchanged.
        float width = widthScale < 0.0f ? 1.0f : widthScale;
        float height = heightScale < 0.0f ? 0.7f : heightScale;
        FloatIconManager.getInstance().setScale(width, height);
    }

    /**
     * 设置悬浮菜单透明度
     */
    public void setAdOpacity(float opacity) {
        FloatMenu.getInstance().setAlpha(opacity);
    }

    /**
     * 按类型显示客服弹窗（0）或隐私政策页面（1）。
     */
    private void showServiceOrPrivacyDialog(final int type) {
        Log.e("App", "显示：" + (type == 0 ? "客服" : "隐私"));
        // The dialog and the activity start are posted to the UI thread. Type 0 builds a contact
        // dialog, and type 1 opens the privacy activity.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("联系客服");

                            String serviceContact = BaseGameApplication.application.params.getServiceContact();
                            // A contact containing @ gets the email label and any other text is
                            // shown as is; getServiceContact must return non-null, since contains
                            // is called on it.
                            if (serviceContact.contains("@")) {
                                builder.setMessage("客服邮箱：" + serviceContact);
                            } else {
                                builder.setMessage(serviceContact);
                            }

                            builder.setPositiveButton("确定", null); // 使用空监听器

                            // 创建并显示对话框
                            builder.show();

                        } else if (type == 1) {
                            Intent privacy = new Intent(activity, PrivacyPolicyOnlyActivity.class);
                            activity.startActivity(privacy);
                        }
                    }
                }
        );
    }

    @Deprecated
    private boolean isValidIndex(int position) {
        if (position == 0 || position == 1) {
            return true;
        }
        return false;
    }

}
