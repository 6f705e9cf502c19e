/*
 * Binds GoodsCommentActivity's view fields to views found in source, wires their click handlers,
 * and later clears the fields again. inject looks up each id through finder, casts the view to the
 * field's type and assigns it. The ten star images send clicks to changePeisongStar or
 * changeServerStar, the title-left layout sends them to goBack, and the comment button sends them
 * to commit. reset undoes only the field assignments, setting the same eighteen fields back to
 * null.
 */
package com.quavaza.control.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class GoodsCommentActivity$$ViewInjector {
  /**
   * Call this only once the layout holding these ids is in place, because every lookup is
   * required. The description string is what the finder reports when an id is missing. Assignment
   * order does not matter, since no field is read here.
   */
  public static void inject(ButterKnife.Finder finder, final com.quavaza.control.activity.GoodsCommentActivity target, Object source) {
    View view;
    // Each star handler receives p0, the tapped view itself, so one method serves all five stars
    // of a row and tells them apart by that view's tag.
    view = finder.findRequiredView(source, R.id.peisong_start_5, "field 'peisongStart5' and method 'changePeisongStar'");
    target.peisongStart5 = (ImageView) view;
    // DebouncingOnClickListener forwards to doClick but ignores a further click that arrives
    // before the main thread has finished handling the previous one. A quick double tap therefore
    // does not reach the target twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changePeisongStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.server_start_5, "field 'serverStart5' and method 'changeServerStar'");
    target.serverStart5 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeServerStar(p0);
        }
      });
    // goBack and commit take no argument, so the listener drops p0 instead of passing it on.
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'leftLl' and method 'goBack'");
    target.leftLl = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, R.id.peisong_start_3, "field 'peisongStart3' and method 'changePeisongStar'");
    target.peisongStart3 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changePeisongStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.server_start_3, "field 'serverStart3' and method 'changeServerStar'");
    target.serverStart3 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeServerStar(p0);
        }
      });
    // Debouncing matters most here, because each commit call shows the progress bar and starts a
    // new submission thread.
    view = finder.findRequiredView(source, R.id.comment_btn, "field 'commentBtn' and method 'commit'");
    target.commentBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.commit();
        }
      });
    // serverLl, editText, goodsLine, titleTv, peisongLl and goodsLl are plain lookups with no
    // listener. goodsLine is stored as a bare View, so no cast is applied to it.
    view = finder.findRequiredView(source, R.id.server_ll, "field 'serverLl'");
    target.serverLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = (EditText) view;
    view = finder.findRequiredView(source, R.id.peisong_start_4, "field 'peisongStart4' and method 'changePeisongStar'");
    target.peisongStart4 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changePeisongStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.goods_line, "field 'goodsLine'");
    target.goodsLine = view;
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'titleTv'");
    target.titleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.peisong_start_1, "field 'peisongStart1' and method 'changePeisongStar'");
    target.peisongStart1 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changePeisongStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.peisong_start_2, "field 'peisongStart2' and method 'changePeisongStar'");
    target.peisongStart2 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changePeisongStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.server_start_1, "field 'serverStart1' and method 'changeServerStar'");
    target.serverStart1 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeServerStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.peisong_ll, "field 'peisongLl'");
    target.peisongLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.server_start_2, "field 'serverStart2' and method 'changeServerStar'");
    target.serverStart2 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeServerStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.server_start_4, "field 'serverStart4' and method 'changeServerStar'");
    target.serverStart4 = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeServerStar(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.goods_ll, "field 'goodsLl'");
    target.goodsLl = (LinearLayout) view;
  }

  /**
   * Nulls exactly the eighteen fields that inject assigns, releasing the activity's references to
   * those views. Listeners already set on the views stay attached. After this runs, any activity
   * code that reads these fields gets null.
   */
  public static void reset(com.quavaza.control.activity.GoodsCommentActivity target) {
    target.peisongStart5 = null;
    target.serverStart5 = null;
    target.leftLl = null;
    target.peisongStart3 = null;
    target.serverStart3 = null;
    target.commentBtn = null;
    target.serverLl = null;
    target.editText = null;
    target.peisongStart4 = null;
    target.goodsLine = null;
    target.titleTv = null;
    target.peisongStart1 = null;
    target.peisongStart2 = null;
    target.serverStart1 = null;
    target.peisongLl = null;
    target.serverStart2 = null;
    target.serverStart4 = null;
    target.goodsLl = null;
  }
}
