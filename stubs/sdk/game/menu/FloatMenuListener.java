/*
 * 替代实现（replacement）：悬浮菜单的回调接口，按本库的调用写成；非厂商代码。
 */
package sdk.game.menu;

public interface FloatMenuListener {
    void onServiceClick();

    void onPrivacyClick();

    void onExtraClick();

    void onDismiss();
}
