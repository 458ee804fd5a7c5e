/*
 * 替代实现（replacement）：隐私政策页面的小型可用替代，按本库的调用写成；非厂商代码。
 * 可滚动地显示标题与一段简短的隐私政策，写明游戏名与客服联系方式；返回键关闭。
 */
package game.happy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.BaseGameApplication;

public class PrivacyPolicyOnlyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私政策");
        BaseGameApplication game = BaseGameApplication.application;
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("隐私政策\n\n"
                + "《" + game.getAppName() + "》会展示广告。为此，广告服务可能读取设备型号、系统版本与网络状态，"
                + "用于投放与统计广告，不用于其他目的。游戏不收集你的姓名、电话等个人身份信息。\n\n"
                + "如有疑问，请联系客服：" + game.params.getServiceContact());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
