/*
 * Sample game screen: it sets an empty FrameLayout as content, starts the ads through
 * AdManager.initAds, and hands each touch to AdManager before normal dispatch.
 */
package app.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ads.AdManager;

/**
 * 示例游戏的页面：初始化广告，并把每次触摸交给 AdManager。
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AdManager.getInstance().initAds(this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super, so AdManager sees each event even when a child view consumes it.
        AdManager.getInstance().retryRewardOnTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
