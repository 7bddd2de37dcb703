/*
 * An activity class relying wholly on BaseActivity's shared behaviour.
 */
package com.caldetec.android.sportshappy;

public class MyExamActivity extends BaseActivity {
}
