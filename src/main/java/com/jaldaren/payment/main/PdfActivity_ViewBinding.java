/*
 * Looks up the four view fields of PdfActivity by id, from the window's decor view unless another
 * root view is given, and assigns them directly into the activity. Each lookup is required and
 * typed, so a missing id or wrong view type fails at bind time. unbind() nulls the fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.jaldaren.payment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PdfActivity_ViewBinding implements Unbinder {
  private PdfActivity target;

  @UiThread
  public PdfActivity_ViewBinding(PdfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdfActivity_ViewBinding(PdfActivity target, View source) {
    this.target = target;

    target.back_imgview = Utils.findRequiredViewAsType(source, R.id.back_imgview, "field 'back_imgview'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.pb_bar = Utils.findRequiredViewAsType(source, R.id.pb_bar, "field 'pb_bar'", ProgressBar.class);
    target.pdf_root = Utils.findRequiredViewAsType(source, R.id.pdf_root, "field 'pdf_root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_imgview = null;
    target.titleTv = null;
    target.pb_bar = null;
    target.pdf_root = null;
  }
}
