/*
 * Looks up each view by id in a given root view and assigns it to the matching public field of a
 * WebviewActivity; unbind sets those fields back to null. The views must be present before the
 * constructor runs, because every lookup is required.
 */
package com.jaldaren.payment.main.webh5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldaren.payment.main.R;

import wendu.dsbridge.DWebView;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // With no root given, the window's decor view is used, so the content layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.dWebView = Utils.findRequiredViewAsType(source, R.id.dWebview, "field 'dWebView'", DWebView.class);
    target.backImgView = Utils.findRequiredViewAsType(source, R.id.back_imgview, "field 'backImgView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", LinearLayout.class);
    target.takePhotoTV = Utils.findRequiredViewAsType(source, R.id.takePhotoTV, "field 'takePhotoTV'", TextView.class);
    target.bomTV = Utils.findRequiredViewAsType(source, R.id.bomTV, "field 'bomTV'", TextView.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.cancelTV, "field 'cancelTV'", TextView.class);
    target.naviLayout = Utils.findRequiredViewAsType(source, R.id.navi_layout, "field 'naviLayout'", RelativeLayout.class);
    target.welcomeImage = Utils.findRequiredViewAsType(source, R.id.welcomeImage, "field 'welcomeImage'", ImageView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // A second unbind throws, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the bindings are
    // cleared.
    target.dWebView = null;
    target.backImgView = null;
    target.titleTv = null;
    target.selectImg = null;
    target.takePhotoTV = null;
    target.bomTV = null;
    target.cancelTV = null;
    target.naviLayout = null;
    target.welcomeImage = null;
    target.progressLoading = null;
  }
}
