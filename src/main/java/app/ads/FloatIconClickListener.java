/*
 * Callback that FloatIconManager invokes on the UI thread each time its button is clicked.
 */
package app.ads;

/**
 * 视频按钮点击回调。
 */
public interface FloatIconClickListener {
    void onClick();
}
