package com.caldetec.android.sportshappy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// a ListView that takes the height of all its rows, for use inside a ScrollView
public class ScrollFitListView extends ListView {

	public ScrollFitListView(Context context) {
		super(context);
	}

	public ScrollFitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit of Integer.MAX_VALUE >> 2 lets every row be measured; the shift keeps
		// the size clear of the mode held in the spec's top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
