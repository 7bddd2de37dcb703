/*
 * An activity class relying wholly on what BaseActivity gives.
 */
package com.caldetec.android.sportshappy;

public class StaticsActivity extends BaseActivity {
}
