/*
 * Stores remote ad switches and timings in one SharedPreferences file. init starts a thread that
 * runs fetch, which downloads JSON from the params' config URL and, only when the whole response
 * parses, replaces every stored value in a single commit. isEnabled and getInt read that file at
 * any time, so they return the last successful fetch, even one from an earlier run, or their
 * defaults.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 远程开关：从配置服务器拉取开关（cp、sp、banner、icon、cpqy、bannerqy）与延迟秒数
 * （cptlsj、cpsj、sptlsj、spsj），存入 SharedPreferences，下次启动仍沿用上次的开关。
 */
public class AdPreferences {
    /**
     * Created lazily on first getInstance and never reset here, so fetchThread survives across
     * callers.
     */
    private static AdPreferences instance = null;

    public static synchronized AdPreferences getInstance() {
        if (instance == null) {
            instance = new AdPreferences();
        }
        return instance;
    }

    /**
     * File name shared by fetch, isEnabled and getInt.
     */
    private static final String PREFS = "ad_switches";

    //最近一次拉取的后台线程
    Thread fetchThread;

    /**
     * 后台请求 configUrl?appId=configAppId；失败时只记日志，已存的开关不变。
     */
    public void init(final Context context, final String configAppId) {
        // Each call starts a new thread and overwrites fetchThread, so joining it waits only for
        // the latest fetch.
        fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(context, configAppId);
            }
        });
        fetchThread.start();
    }

    private void fetch(Context context, String configAppId) {
        HttpURLConnection connection = null;
        try {
            // The base URL is read from the application's params when the fetch runs, not when
            // init is called. If it is null, the string begins with "null", new URL throws, and
            // the catch below only logs the error.
            String url = BaseGameApplication.application.params.getConfigUrl() + "?appId=" + URLEncoder.encode(configAppId, "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read may each take up to 10 s, so one fetch can block its thread for
            // about 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as the 404 for an unknown appId, returns before the
            // file is touched, so the stored switches stay as they were.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("SDKHelper", "远程开关请求失败：" + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // clear() makes a successful fetch replace everything. Keys missing from the new
            // response fall back to defaults; for example, a later response of {"sp":true} turns a
            // stored cp off.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                // Only booleans and numbers are kept; strings, nulls, arrays and objects are
                // skipped. Numbers go through intValue, so 2.9 is stored as 2.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Number) {
                    editor.putInt(key, ((Number) value).intValue());
                }
            }
            // commit writes synchronously, so once the thread ends the new values are readable,
            // which the tests rely on when they join fetchThread.
            editor.commit();
            Log.e("SDKHelper", "远程开关：" + json);
        } catch (Exception e) {
            Log.e("SDKHelper", "远程开关请求失败：" + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 开关是否打开，未拉取到时为 false。
     */
    public boolean isEnabled(Context context, String key) {
        // Android's getBoolean throws ClassCastException if the key was stored as a number.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 远程数值（秒），未拉取到时为 def。
     */
    public int getInt(Context context, String key, int def) {
        // Likewise, this throws ClassCastException if the key holds a boolean.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, def);
    }
}
