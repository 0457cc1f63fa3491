/*
 * Callback for permission requests: three outcomes per permission, plus all-granted and
 * some-denied hooks that by default forward to grantPermission or deniedAskPermission with an
 * empty name.
 */
package hzy.app.networklibrary.base;

/**
 * 权限申请结果回调（StringUtil.requestPermissions）
 */
public interface BasePermission {

    /** 权限已授予 */
    void grantPermission(String name);

    /** 权限被拒绝，下次仍可申请 */
    void deniedAskPermission(String name);

    /** 权限被拒绝且不再询问 */
    void deniedNoAskPermission(String name);

    /** 所申请的权限全部授予 */
    default void onRequestPermissionSuccess() {
        grantPermission("");
    }

    /** 有权限未授予 */
    default void onRequestPermissionFailure() {
        deniedAskPermission("");
    }
}
