/*
 * Plain mutable holder for the ids, contact text and config location the library reads. Every
 * field starts null, and the setters store values as given with no checks. The getters return the
 * current value, so a change made after startup is seen by code that reads it later.
 */
package app.ads;

/**
 * 游戏为本库填写的参数，由 {@link BaseGameApplication#getAppParams()} 返回。
 */
public class AppParams {
    //vivo 广告 SDK 的应用 id
    private String vivoAppId;
    //Banner 广告位 id
    private String vivoAdBannerId;
    //插屏广告位 id
    private String vivoAdInterId;
    //激励视频广告位 id
    private String vivoAdRewardId;
    //悬浮图标广告位 id
    private String vivoAdFloatIconId;
    //客服联系方式（含 @ 时按邮箱显示）
    private String serviceContact;
    //远程开关的配置 appId
    private String configAppId;
    //远程开关配置服务器地址，AdPreferences 请求 <configUrl>?appId=<configAppId>
    private String configUrl;
    //平台 SDK 的 appId
    private String platformAppId;
    //平台 SDK 的 appKey
    private String platformAppKey;
    //平台 SDK 的渠道
    private String platformChannel;

    public String getVivoAppId() {
        return vivoAppId;
    }

    public void setVivoAppId(String vivoAppId) {
        this.vivoAppId = vivoAppId;
    }

    public String getVivoAdBannerId() {
        return vivoAdBannerId;
    }

    public void setVivoAdBannerId(String vivoAdBannerId) {
        this.vivoAdBannerId = vivoAdBannerId;
    }

    public String getVivoAdInterId() {
        return vivoAdInterId;
    }

    public void setVivoAdInterId(String vivoAdInterId) {
        this.vivoAdInterId = vivoAdInterId;
    }

    public String getVivoAdRewardId() {
        return vivoAdRewardId;
    }

    public void setVivoAdRewardId(String vivoAdRewardId) {
        this.vivoAdRewardId = vivoAdRewardId;
    }

    public String getVivoAdFloatIconId() {
        return vivoAdFloatIconId;
    }

    public void setVivoAdFloatIconId(String vivoAdFloatIconId) {
        this.vivoAdFloatIconId = vivoAdFloatIconId;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    /**
     * AdsTest expects the menu to read this on each click: a value containing @ is shown after an
     * email label, and any other value is shown as is.
     */
    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public String getConfigAppId() {
        return configAppId;
    }

    public void setConfigAppId(String configAppId) {
        this.configAppId = configAppId;
    }

    /**
     * AdPreferences reads this on every fetch rather than once, so a new value here applies to the
     * next fetch.
     */
    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getPlatformAppId() {
        return platformAppId;
    }

    public void setPlatformAppId(String platformAppId) {
        this.platformAppId = platformAppId;
    }

    public String getPlatformAppKey() {
        return platformAppKey;
    }

    public void setPlatformAppKey(String platformAppKey) {
        this.platformAppKey = platformAppKey;
    }

    public String getPlatformChannel() {
        return platformChannel;
    }

    public void setPlatformChannel(String platformChannel) {
        this.platformChannel = platformChannel;
    }
}
