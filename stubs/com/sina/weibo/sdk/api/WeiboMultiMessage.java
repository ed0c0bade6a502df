// Plain stand-in for the Weibo SDK's WeiboMultiMessage: the content of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /**
     * Only mediaObject here; the SDK also has textObject and imageObject.
     */
    public WebpageObject mediaObject;
}
