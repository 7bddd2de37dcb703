/*
 * An activity that adds nothing to what BaseActivity gives.
 */
package com.caldetec.android.sportshappy;

public class ManagerScoreManageActivity extends BaseActivity {
}
