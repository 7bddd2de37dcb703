/*
 * An activity that only inherits BaseActivity's title bar and helpers.
 */
package com.caldetec.android.sportshappy;

public class UInfoEditActivity extends BaseActivity {
}
