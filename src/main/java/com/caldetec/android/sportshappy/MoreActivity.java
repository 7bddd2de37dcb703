/*
 * Shows the "More" menu with four rows, each opening another screen: statistics, sign management,
 * exam info or settings. One shared listener picks the screen by the id of the tapped view. The
 * views must be bound by ButterKnife before setupListeners runs, because it uses those fields.
 */
package com.caldetec.android.sportshappy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MoreActivity extends BaseActivity {
	private static final String TAG = "MoreActivity";
	@BindView(R.id.more_statistic) LinearLayout statistic;
	@BindView(R.id.more_sign) LinearLayout sign;
	@BindView(R.id.more_upgrade) LinearLayout upgrade;
	/**
	 * Bound as a plain View rather than LinearLayout, so the layout may use any view type for this
	 * row.
	 */
	@BindView(R.id.more_setting) View setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ButterKnife.bind(this);
		setTitleText("更多");
		initTitleBar();
		setupListeners();
	}

	/**
	 * All four rows share one listener instance; a view id with no case does nothing.
	 */
	private void setupListeners() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.more_statistic:
						openStatistics();
						break;
					case R.id.more_sign:
						openSign();
						break;
					case R.id.more_upgrade:
						// The upgrade row leads to ExamInfoActivity.
						openExamInfo();
						break;
					case R.id.more_setting:
						openSetting();
						break;
				}
			}
		};

		upgrade.setOnClickListener(listener);
		sign.setOnClickListener(listener);
		statistic.setOnClickListener(listener);
		setting.setOnClickListener(listener);
	}

	private void openSetting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	private void openStatistics() {
		startActivity(new Intent(this, StaticsActivity.class));
	}

	private void openSign() {
		startActivity(new Intent(this, SignManageActivity.class));
	}

	private void openExamInfo() {
		startActivity(new Intent(this, ExamInfoActivity.class));
	}

	@Override
	public View getTitleBarView() {
		return null;
	}
}
