// Plain stand-in for RongCloud IMLib's Conversation: only its type is used.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * RongCloud also has group, chat room and other types.
         */
        PRIVATE
    }
}
