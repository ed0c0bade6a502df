// Plain stand-in for ExoPlayer 2.4's MediaCodecRenderer: its decoder initialisation failure.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        /**
         * ExoPlayer's own constructors take a Format rather than a mime type string.
         */
        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                String decoderName, Throwable cause) {
            super("Decoder init failed: " + decoderName, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
