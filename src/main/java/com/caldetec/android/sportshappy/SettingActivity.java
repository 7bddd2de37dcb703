/*
 * An activity with no members; everything comes from BaseActivity.
 */
package com.caldetec.android.sportshappy;

public class SettingActivity extends BaseActivity {
}
