/*
 * An activity with no members of its own; BaseActivity supplies all.
 */
package com.caldetec.android.sportshappy;

public class MediaShowActvity extends BaseActivity {
}
