/*
 * Finds each view by id, either in the activity's decor view or in a given root, checks its type
 * and assigns it to the matching public field of the activity. unbind clears every one of those
 * fields and may run only once, because the cleared target marks the binding as finished.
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

import me.jingbin.progress.WebProgress;

import wendu.dsbridge.DWebView;

public class WebviewOuterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings were already cleared.
   */
  private WebviewOuterActivity target;

  @UiThread
  public WebviewOuterActivity_ViewBinding(WebviewOuterActivity target) {
    // With no root given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewOuterActivity_ViewBinding(WebviewOuterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has a different type. The
    // quoted text names the field in that failure message.
    target.dWebView = Utils.findRequiredViewAsType(source, R.id.dWebview, "field 'dWebView'", DWebView.class);
    target.backImgView = Utils.findRequiredViewAsType(source, R.id.back_imgview, "field 'backImgView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", LinearLayout.class);
    target.takePhotoTV = Utils.findRequiredViewAsType(source, R.id.takePhotoTV, "field 'takePhotoTV'", TextView.class);
    target.bomTV = Utils.findRequiredViewAsType(source, R.id.bomTV, "field 'bomTV'", TextView.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.cancelTV, "field 'cancelTV'", TextView.class);
    target.naviLayout = Utils.findRequiredViewAsType(source, R.id.navi_layout, "field 'naviLayout'", RelativeLayout.class);
    target.welcomeImage = Utils.findRequiredViewAsType(source, R.id.welcomeImage, "field 'welcomeImage'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", WebProgress.class);
    target.naviBackText = Utils.findRequiredViewAsType(source, R.id.navi_back_text, "field 'naviBackText'", TextView.class);
    target.closeImg = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeImg'", ImageView.class);
    target.kefuImg = Utils.findRequiredViewAsType(source, R.id.kefu_img, "field 'kefuImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewOuterActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no view references after unbinding.
    target.dWebView = null;
    target.backImgView = null;
    target.titleTv = null;
    target.selectImg = null;
    target.takePhotoTV = null;
    target.bomTV = null;
    target.cancelTV = null;
    target.naviLayout = null;
    target.welcomeImage = null;
    target.progress = null;
    target.naviBackText = null;
    target.closeImg = null;
    target.kefuImg = null;
  }
}
