/*
 * An activity with no code of its own beyond what BaseActivity gives.
 */
package com.caldetec.android.sportshappy;

public class CRMManageActivity extends BaseActivity {
}
