package com.cs090.android.entity;

/**
 * Reply to sending a gift. No caller reads a field of it.
 */
public class SendGiftInfo {
}
