/*
 * Callback with separate methods for the reward outcome and the failure outcome of a rewarded
 * video.
 */
package app.ads;

/**
 * 激励视频结果回调：获得奖励或展示失败。
 */
public interface RewardCallback {
    void success();

    void onFail();
}
