/*
 * Binds the MainActivity layout's views to the activity's fields and routes their clicks and long
 * clicks to its methods, using ButterKnife Utils lookups that throw when a required view is
 * missing. The constructor stores the target, finds each view under source, assigns the fields and
 * attaches the listeners. The three view fields keep the clickable views so that unbind can detach
 * their listeners. unbind clears the target first, so a second call throws IllegalStateException.
 */
package com.qualetro.imagehosting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualetro.imagehosting.widget.ImgCoverProgressView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131165223;

  private View view2131165206;

  private View view2131165205;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the lookup root, so the activity's content must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.pvUpload = Utils.findRequiredViewAsType(source, R.id.pv_upload, "field 'pvUpload'", ImgCoverProgressView.class);
    view = Utils.findRequiredView(source, R.id.view_panel, "field 'viewPanel' and method 'onChooseImg'");
    target.viewPanel = view;
    view2131165223 = view;
    // The debouncing listener drops taps that arrive in rapid succession, so onChooseImg is not
    // run repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseImg();
      }
    });
    target.viewHint = Utils.findRequiredView(source, R.id.view_hint, "field 'viewHint'");
    target.viewStatusUploading = Utils.findRequiredView(source, R.id.tv_uploading, "field 'viewStatusUploading'");
    // One view supplies a field, a click handler and a long-click handler; castView checks that it
    // is an ImageView before the field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_url, "field 'ivActionUrl', method 'showUrl', and method 'hintActionUrl'");
    target.ivActionUrl = Utils.castView(view, R.id.iv_url, "field 'ivActionUrl'", ImageView.class);
    view2131165206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUrl();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The boolean from hintActionUrl decides whether the long click is consumed.
        return target.hintActionUrl();
      }
    });
    // No activity field is set for this view; only the view field below keeps it, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'gotoSettings' and method 'hintActionSettings'");
    view2131165205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoSettings();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.hintActionSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.pvUpload = null;
    target.viewPanel = null;
    target.viewHint = null;
    target.viewStatusUploading = null;
    target.ivActionUrl = null;

    // The anonymous listeners capture target, so removing them releases the activity from these
    // views.
    view2131165223.setOnClickListener(null);
    view2131165223 = null;
    view2131165206.setOnClickListener(null);
    view2131165206.setOnLongClickListener(null);
    view2131165206 = null;
    view2131165205.setOnClickListener(null);
    view2131165205.setOnLongClickListener(null);
    view2131165205 = null;
  }
}
