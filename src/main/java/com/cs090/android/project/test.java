/*
 * Declares an empty public class named test with no members.
 */
package com.cs090.android.project;

public class test {}
