package app.ads;

/**
 * 供上游实现自定义广告展示能力。
 * 当通过 {@link AdManager#initWithDisplayer} 传入本接口的实现时，
 * SDK 将委托上游展示 Banner 与插屏广告。
 */
public interface AdDisplayer {
    /**
     * 尝试展示插屏广告。
     *
     * @param listener 插屏关闭后的回调
     * @return 是否展示成功
     */
    boolean showInterAd(InterAdCloseListener listener);

    /**
     * 尝试展示 Banner 广告。
     *
     * @return 是否展示成功
     */
    boolean showBannerAd();
}
