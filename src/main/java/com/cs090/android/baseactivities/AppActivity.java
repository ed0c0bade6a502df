/*
 * Concrete activity type that adds nothing to UIActivity's behaviour.
 */
package com.cs090.android.baseactivities;

public class AppActivity extends UIActivity {
}
