package com.cs090.android.activity.gq.fragment.entity;

/**
 * An entry of the hot service list of the old supply/demand index. No caller reads a field of it.
 */
public class HotService {
}
