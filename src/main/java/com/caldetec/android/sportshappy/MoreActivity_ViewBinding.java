/*
 * Connects MoreActivity's four fields to their views by id and nulls them on unbind. Three are
 * cast to LinearLayout, while the setting row is found as a plain View. Calling unbind twice
 * throws.
 */
package com.caldetec.android.sportshappy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MoreActivity_ViewBinding implements Unbinder {
  private MoreActivity target;

  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target, View source) {
    this.target = target;

    target.statistic = Utils.findRequiredViewAsType(source, R.id.more_statistic, "field 'statistic'", LinearLayout.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.more_sign, "field 'sign'", LinearLayout.class);
    target.upgrade = Utils.findRequiredViewAsType(source, R.id.more_upgrade, "field 'upgrade'", LinearLayout.class);
    // Uses findRequiredView without a cast, matching the field's declared View type.
    target.setting = Utils.findRequiredView(source, R.id.more_setting, "field 'setting'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreActivity target = this.target;
    // A second unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statistic = null;
    target.sign = null;
    target.upgrade = null;
    target.setting = null;
  }
}
