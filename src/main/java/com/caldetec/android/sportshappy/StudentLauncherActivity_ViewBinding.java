/*
 * Connects StudentLauncherActivity's annotated fields to their views. Construction looks up each
 * view by id in a source view, by default the window's decor view, checks its type, and stores it
 * in the target. unbind later clears the same fields. Construction therefore has to happen after
 * setContentView, and unbind only once.
 */
package com.caldetec.android.sportshappy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class StudentLauncherActivity_ViewBinding implements Unbinder {
  private StudentLauncherActivity target;

  @UiThread
  public StudentLauncherActivity_ViewBinding(StudentLauncherActivity target) {
    // The decor view is the window's root, so every view id in the content layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentLauncherActivity_ViewBinding(StudentLauncherActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has the wrong type, so a layout change that removes one of these ids breaks binding
    // at startup.
    target.redDotView = Utils.findRequiredViewAsType(source, R.id.launcher_red_dot, "field 'redDotView'", TextView.class);
    target.alertLayout = Utils.findRequiredViewAsType(source, R.id.launcher_alert, "field 'alertLayout'", LinearLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.student_me_avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.student_me_name, "field 'nameView'", TextView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.student_me_genderView, "field 'genderView'", ImageView.class);
    target.sportsView = Utils.findRequiredViewAsType(source, R.id.student_me_sports, "field 'sportsView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.student_me_desc, "field 'descView'", TextView.class);
    target.qrView = Utils.findRequiredViewAsType(source, R.id.student_me_qr, "field 'qrView'", ImageView.class);
    target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.student_me_shecule, "field 'scheduleLayout'", LinearLayout.class);
    target.classLayout = Utils.findRequiredViewAsType(source, R.id.student_me_class, "field 'classLayout'", LinearLayout.class);
    target.dynamicLayout = Utils.findRequiredViewAsType(source, R.id.student_me_dynamic, "field 'dynamicLayout'", LinearLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.student_me_comment, "field 'commentLayout'", LinearLayout.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.student_me_vip, "field 'vipLayout'", LinearLayout.class);
    target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.student_me_score, "field 'scoreLayout'", LinearLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.student_me_video, "field 'videoLayout'", LinearLayout.class);
    target.announcementLayout = Utils.findRequiredViewAsType(source, R.id.student_me_announcement, "field 'announcementLayout'", LinearLayout.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.student_me_more, "field 'moreLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.student_me_scrollView, "field 'scrollView'", PullToRefreshScrollView.class);
    // No type is checked here, because changeUserView is declared as a plain View.
    target.changeUserView = Utils.findRequiredView(source, R.id.student_me_mapUser, "field 'changeUserView'");
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.student_me_bg, "field 'bgLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentLauncherActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null drops the activity's references to its views once binding
    // ends.
    target.redDotView = null;
    target.alertLayout = null;
    target.avatarView = null;
    target.nameView = null;
    target.genderView = null;
    target.sportsView = null;
    target.descView = null;
    target.qrView = null;
    target.scheduleLayout = null;
    target.classLayout = null;
    target.dynamicLayout = null;
    target.commentLayout = null;
    target.vipLayout = null;
    target.scoreLayout = null;
    target.videoLayout = null;
    target.announcementLayout = null;
    target.moreLayout = null;
    target.scrollView = null;
    target.changeUserView = null;
    target.bgLayout = null;
  }
}
