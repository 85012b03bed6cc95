/*
 * Two string keys, static but not final, so reassignable at runtime.
 */
package com.branorix.util;

public class PermissionConstants {
    public static String permissionAsked = "PermissionAsked";

    public static String permissionCameraAsked = "PermissionCameraAsked";
}
