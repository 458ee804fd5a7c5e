/*
 * Example Application for the library's base class: getAppParams builds a new AppParams with fixed
 * demo values on each call, and onCreate calls initSDK after the base onCreate. The config URL
 * comes from the static configUrl, so whoever starts the app must set it before the Application is
 * created.
 */
package app.ads.example;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.ads.AppParams;
import app.ads.BaseGameApplication;

/**
 * 示例游戏的 Application：填写本库的参数并初始化 SDK。
 */
public class ExampleApplication extends BaseGameApplication {
    //远程开关配置服务器地址，由启动方（RunExample、测试）在创建 Application 之前设置
    public static String configUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        initSDK();
    }

    @Override
    public AppParams getAppParams() {
        AppParams params = new AppParams();
        params.setVivoAppId("demo-vivo-app");
        params.setVivoAdBannerId("demo-banner");
        params.setVivoAdInterId("demo-inter");
        params.setVivoAdRewardId("demo-reward");
        params.setVivoAdFloatIconId("demo-float-icon");
        // Contains @, so AdsTest expects the menu to show it after an email label.
        params.setServiceContact("service@example.com");
        params.setPlatformAppId("demo-platform");
        params.setPlatformAppKey("demo-key");
        params.setPlatformChannel("demo-channel");
        params.setConfigAppId("demo-game");
        // Read when getAppParams runs; changing configUrl afterwards does not change an AppParams
        // object already returned.
        params.setConfigUrl(configUrl);
        return params;
    }

    @Override
    public String getAppName() {
        return "示例游戏";
    }

    @Override
    public Class<?> getGameActivity() {
        return ExampleActivity.class;
    }

    @Override
    public Drawable getAppIcon() {
        return new ColorDrawable(Color.BLUE);
    }

    @Override
    public Drawable getJianKangZhongGao() {
        return new ColorDrawable(Color.DKGRAY);
    }
}
