// Plain stand-in for RongCloud's RichContentMessage: a picture-and-text chat message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String content;

    private RichContentMessage(String content) {
        this.content = content;
    }

    /**
     * title and imgUrl are dropped here, unlike RongCloud's, which keeps them.
     */
    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(content);
    }

    public String getContent() {
        return content;
    }
}
