/*
 * 替身（stand-in）：vivo 广告 SDK 的简单替身，不是广告服务，只含本库调用的方法；非厂商代码。
 * 插屏与激励视频是一个写明广告类型与 id 的对话框，Banner 与悬浮图标是页面上的文字块；
 * initOnApplication 给出 appId 之前，每次展示都回调 showFailed。每次调用都记日志（标签 VivoAdUtil）。
 */
package com.qyg.vivoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VivoAdUtil {
    private static VivoAdUtil instance = null;

    public static synchronized VivoAdUtil getInstance() {
        if (instance == null) {
            instance = new VivoAdUtil();
        }
        return instance;
    }

    private static final String TAG = "VivoAdUtil";
    private static final int FLOAT_ICON_SIZE = 150;

    private String appId;
    private int interCloseSize;
    private int bannerCloseSize;
    private TextView banner;
    private TextView floatIcon;

    public void initOnApplication(Application application, String appId, boolean debug) {
        Log.i(TAG, "initOnApplication appId=" + appId);
        this.appId = appId;
    }

    public void initOnActivity(Activity activity) {
        Log.i(TAG, "initOnActivity " + activity.getClass().getSimpleName());
    }

    public void setCloseSize(int interSize, int bannerSize) {
        Log.i(TAG, "setCloseSize " + interSize + " " + bannerSize);
        interCloseSize = interSize;
        bannerCloseSize = bannerSize;
    }

    public void showBanner(int position, Activity activity, String id, AdCallback callback) {
        Log.i(TAG, "showBanner " + id);
        if (ready(callback)) {
            banner = place(activity, banner, "Banner 广告 " + id, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 0xFF1565C0);
            callback.showSuccess();
        }
    }

    public void showNativeExpressInter(Activity activity, String id, AdCallback callback) {
        Log.i(TAG, "showNativeExpressInter " + id);
        dialog(activity, "插屏广告", id, callback, false);
    }

    public void showRewardAd(Activity activity, String id, AdCallback callback) {
        Log.i(TAG, "showRewardAd " + id);
        dialog(activity, "激励视频广告", id, callback, true);
    }

    public void rewardAd(Activity activity, String id, AdCallback callback) {
        Log.i(TAG, "rewardAd " + id);
        dialog(activity, "激励视频广告", id, callback, true);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback) {
        showFloatIconAd(activity, id, callback, FLOAT_ICON_SIZE, FLOAT_ICON_SIZE);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback, int width, int height) {
        Log.i(TAG, "showFloatIconAd " + id + " " + width + "x" + height);
        if (ready(callback)) {
            floatIcon = place(activity, floatIcon, "图标广告", width, height, Gravity.START | Gravity.CENTER_VERTICAL, 0xFF2E7D32);
            callback.showSuccess();
        }
    }

    private boolean ready(AdCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.showFailed("未初始化");
            return false;
        }
        return true;
    }

    private TextView place(Activity activity, TextView old, String text, int width, int height, int gravity, int color) {
        if (old != null && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(width, height, gravity));
        return view;
    }

    private void dialog(Activity activity, String kind, String id, final AdCallback callback, final boolean reward) {
        if (!ready(callback)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(kind).setMessage(kind + " " + id)
                .setPositiveButton("关闭", null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (reward) {
                    callback.videoReward();
                }
                callback.close();
            }
        });
        dialog.show();
        callback.showSuccess();
    }
}
