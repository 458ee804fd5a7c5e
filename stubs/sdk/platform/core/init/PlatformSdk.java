/*
 * 替身（stand-in）：平台 SDK 的简单替身，只记下并打印初始化参数（标签 PlatformSdk）；非厂商代码。
 */
package sdk.platform.core.init;

import android.app.Application;
import android.util.Log;

public class PlatformSdk {
    private static PlatformSdk instance = null;

    public static synchronized PlatformSdk getInstance() {
        if (instance == null) {
            instance = new PlatformSdk();
        }
        return instance;
    }

    private String appId;
    private String appKey;
    private String channel;

    public void init(Application application, String appId, String appKey, String channel, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        Log.i("PlatformSdk", "init appId=" + appId + " appKey=" + appKey + " channel=" + channel);
    }
}
