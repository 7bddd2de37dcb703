/*
 * Shows a small "more" menu with two entries, one opening the settings screen and one opening the
 * exam screen. onCreate binds the views, sets the title, initializes the title bar, and then
 * attaches one shared click listener to both entries.
 */
package com.caldetec.android.sportshappy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

public class StudentMoreActivity extends BaseActivity {

    private static final String TAG = "StudentMoreActivity";
    @BindView(R.id.more_setting)
    LinearLayout settingLayout;
    @BindView(R.id.more_level)
    LinearLayout levelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_more);
        // Binding must follow setContentView so settingLayout and levelLayout exist before
        // listeners are attached.
        ButterKnife.bind(this);
        setTitleText("更多");

        initTitleBar();

        initClickListeners();
    }

    private void initClickListeners() {
        // Both entries share this listener, which picks the target screen from the clicked view's
        // id; an id with no case does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.more_setting:
                        openSetting();
                        break;
                    case R.id.more_level:
                        openExam();
                        break;
                    default:
                        break;
                }
            }
        };

        levelLayout.setOnClickListener(listener);
        settingLayout.setOnClickListener(listener);
    }

    private void openSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private void openExam() {
        startActivity(new Intent(this, MyExamActivity.class));
    }

    @Override
    public View getTitleBarView() {
        // Returns null, so this screen supplies no title bar view of its own to BaseActivity.
        return null;
    }
}
