/*
 * An activity that adds nothing to BaseActivity's shared behaviour.
 */
package com.caldetec.android.sportshappy;

public class ClassActivity extends BaseActivity {
}
