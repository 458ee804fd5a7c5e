/*
 * Keeps at most one floating video button from this manager. show builds a TextView, attaches it
 * at the right edge of the activity's content FrameLayout and forwards its clicks, while setScale
 * resizes it in place. Both paths size it through layoutParams, which reads the scale fields and
 * the button's display density, so the button field is state shared between them.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 视频按钮：悬浮在页面右侧，点击后回调 {@link FloatIconClickListener#onClick()}。
 */
public class FloatIconManager {
    /**
     * Created lazily; AdsTest clears this field by reflection to start each test fresh.
     */
    private static FloatIconManager instance = null;

    public static synchronized FloatIconManager getInstance() {
        if (instance == null) {
            instance = new FloatIconManager();
        }
        return instance;
    }

    //按钮基础边长（dp），乘以缩放得到宽高
    private static final int BASE_SIZE_DP = 80;

    /**
     * With the default scales the button is 80 by 56 dp.
     */
    private float widthScale = 1.0f;
    private float heightScale = 0.7f;
    private TextView button;

    /**
     * 在页面上显示视频按钮，再次调用时替换原按钮。
     */
    public void show(Activity activity, final FloatIconClickListener listener) {
        // Removes the previous button even if it sits in another activity, so only the newest one
        // stays on screen.
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = new TextView(activity);
        button.setText("视频");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFD84315);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the listener captured for this button; a null listener would throw on
                // click.
                listener.onClick();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, layoutParams());
    }

    /**
     * 设置按钮宽高缩放，对已显示和之后显示的按钮都生效。
     */
    public void setScale(float widthScale, float heightScale) {
        // Before any show, the new scales are only stored and take effect at the next show.
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        if (button != null) {
            button.setLayoutParams(layoutParams());
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        // Needs a non-null button for its resources: show assigns one before calling, and setScale
        // checks. Example: at density 2 the defaults give 80*2*1.0 = 160 by 80*2*0.7 = 112 pixels,
        // and the int casts truncate.
        float density = button.getResources().getDisplayMetrics().density;
        return new FrameLayout.LayoutParams((int) (BASE_SIZE_DP * density * widthScale),
                (int) (BASE_SIZE_DP * density * heightScale), Gravity.END | Gravity.CENTER_VERTICAL);
    }
}
