package app.ads;

/**
 * 自定义插屏关闭回调，见 {@link AdDisplayer#showInterAd}。
 */
public interface InterAdCloseListener {
    void onClose();
}
