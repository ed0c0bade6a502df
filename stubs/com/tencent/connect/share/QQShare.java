// Plain stand-in for the QQ SDK's QQShare: the share parameter keys.
package com.tencent.connect.share;

/**
 * No SHARE_TO_QQ_KEY_TYPE here, unlike the QQ SDK.
 */
public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_SITE = "site";
}
