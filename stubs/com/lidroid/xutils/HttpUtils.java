// Stand-in for xUtils 2's HttpUtils: the app only declares and constructs it and calls no method on it.
package com.lidroid.xutils;

/**
 * No methods here, unlike xUtils' HttpUtils, which has send and download.
 */
public class HttpUtils {
}
