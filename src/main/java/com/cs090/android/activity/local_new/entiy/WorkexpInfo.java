package com.cs090.android.activity.local_new.entiy;

/**
 * One work experience of a résumé. No caller reads a field of it.
 */
public class WorkexpInfo {
}
