package app.ads;

/**
 * {@link AdManager#showRewardVideo} 的回调：获得奖励与广告结束。
 */
public interface ShowEndCallback {
    void onEnd();

    void onReward();
}
