/*
 * An activity with no code of its own beyond BaseActivity.
 */
package com.caldetec.android.sportshappy;

public class SmallVideoActivity extends BaseActivity {
}
