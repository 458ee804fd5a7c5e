/*
 * 替身（stand-in）：vivo 广告 SDK 的广告回调接口，只含本库调用的方法；非厂商代码。
 */
package com.qyg.vivoad;

public interface AdCallback {
    void showFailed(String msg);

    void close();

    void showSuccess();

    void videoReward();
}
