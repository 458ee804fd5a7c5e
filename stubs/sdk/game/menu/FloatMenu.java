/*
 * 替代实现（replacement）：悬浮菜单的小型可用替代，按本库的调用写成；非厂商代码。
 * 页面左上角一个“菜单”按钮，点开后有“客服”“隐私”“更多”三项；选一项或再点按钮即收起并回调 onDismiss。
 */
package sdk.game.menu;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatMenu {
    private static FloatMenu instance = null;

    public static synchronized FloatMenu getInstance() {
        if (instance == null) {
            instance = new FloatMenu();
        }
        return instance;
    }

    private static final int CLOSED_COLOR = 0xFF37474F;
    private static final int OPEN_COLOR = 0xFF00796B;

    private Activity activity;
    private FloatMenuListener listener;
    private float alpha = 1.0f;
    private LinearLayout menu;

    /**
     * 三个开关的含义调用方没有透露，这里只保留参数。
     */
    public void init(Activity activity, boolean flag1, boolean autoLoad, boolean flag3, FloatMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 在 init 的页面上显示菜单；未 init 时不做任何事，再次调用时替换原菜单。
     */
    public void show() {
        if (activity == null) {
            return;
        }
        Log.i("FloatMenu", "show " + activity.getClass().getSimpleName());
        if (menu != null && menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setAlpha(alpha);
        final TextView button = label("菜单", CLOSED_COLOR);
        final LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == button && panel.getVisibility() != View.VISIBLE) {
                    panel.setVisibility(View.VISIBLE);
                    button.setBackgroundColor(OPEN_COLOR);
                    return;
                }
                panel.setVisibility(View.GONE);
                button.setBackgroundColor(CLOSED_COLOR);
                if ("客服".equals(v.getTag())) {
                    listener.onServiceClick();
                } else if ("隐私".equals(v.getTag())) {
                    listener.onPrivacyClick();
                } else if ("更多".equals(v.getTag())) {
                    listener.onExtraClick();
                }
                listener.onDismiss();
            }
        };
        button.setOnClickListener(click);
        menu.addView(button);
        for (String entry : new String[]{"客服", "隐私", "更多"}) {
            TextView item = label(entry, Color.DKGRAY);
            item.setTag(entry);
            item.setOnClickListener(click);
            panel.addView(item);
        }
        menu.addView(panel);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(menu,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (menu != null) {
            menu.setAlpha(alpha);
        }
    }

    private TextView label(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(24, 16, 24, 16);
        return view;
    }
}
