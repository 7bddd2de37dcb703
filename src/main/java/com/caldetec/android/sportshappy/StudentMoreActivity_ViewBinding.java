/*
 * Wires two LinearLayout fields of StudentMoreActivity to their views and clears them again. A
 * constructor looks each view up by id under a source view and assigns it; unbind nulls the fields
 * and drops the activity, so a second unbind throws.
 */
package com.caldetec.android.sportshappy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StudentMoreActivity_ViewBinding implements Unbinder {
  private StudentMoreActivity target;

  @UiThread
  public StudentMoreActivity_ViewBinding(StudentMoreActivity target) {
    // The decor view spans the whole window, so both ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentMoreActivity_ViewBinding(StudentMoreActivity target, View source) {
    this.target = target;

    // Throws when the id is absent or the view has another type; the quoted field text goes into
    // that error.
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.more_setting, "field 'settingLayout'", LinearLayout.class);
    target.levelLayout = Utils.findRequiredViewAsType(source, R.id.more_level, "field 'levelLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingLayout = null;
    target.levelLayout = null;
  }
}
