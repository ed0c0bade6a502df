package com.cs090.android.data;

/**
 * Help text of the supply/demand screens. No caller reads a field of it.
 */
public class HelpData {
}
