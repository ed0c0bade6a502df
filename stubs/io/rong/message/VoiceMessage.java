// Plain stand-in for RongCloud's VoiceMessage: a voice chat message.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private final Uri uri;

    private VoiceMessage(Uri uri) {
        this.uri = uri;
    }

    /**
     * duration is dropped here; RongCloud's VoiceMessage keeps it.
     */
    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
