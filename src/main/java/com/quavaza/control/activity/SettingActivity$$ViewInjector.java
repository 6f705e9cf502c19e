/*
 * Binds SettingActivity's annotated view fields to the views found in a given source, wires their
 * click handlers, and can undo that binding. inject looks up each view by id through the
 * ButterKnife Finder and casts it to the field's declared type. For each clickable row it also
 * installs a debouncing listener that forwards to a no-argument method on the activity. reset
 * clears the same nine fields so the activity stops referencing its views.
 */
package com.quavaza.control.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.radius_circle.R;

public class SettingActivity$$ViewInjector {
  /**
   * Must run after the target's layout is set, because every lookup is required. A missing id
   * makes findRequiredView fail, and the quoted description names the field and method in that
   * error.
   */
  public static void inject(ButterKnife.Finder finder, final com.quavaza.control.activity.SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'public_title_tv'");
    target.public_title_tv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.setting_exit_login, "field 'setting_exit_login' and method 'exitLoginActivity'");
    target.setting_exit_login = (android.widget.Button) view;
    // The debouncing listener swallows a rapid second tap, so one double tap does not call
    // exitLoginActivity twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.exitLoginActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_person_info_rl, "field 'setting_person_info_rl' and method 'toContactActivity'");
    target.setting_person_info_rl = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toContactActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_person_info_right_iv, "field 'setting_person_info_right_iv'");
    target.setting_person_info_right_iv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.setting_about_us_rl, "field 'setting_about_us_rl' and method 'toAboutUsActivity'");
    target.setting_about_us_rl = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toAboutUsActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_guanzhu_weixin_rl, "field 'setting_guanzhu_weixin_rl' and method 'toGuanZhuWinXinActivity'");
    target.setting_guanzhu_weixin_rl = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toGuanZhuWinXinActivity();
        }
      });
    // The title's left area is wired to backListener, which routes to the activity's normal back
    // handling.
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'public_title_left' and method 'backListener'");
    target.public_title_left = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.backListener();
        }
      });
    // No cast is needed here because the target field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.setting_person_info_rl_line, "field 'setting_person_info_rl_line'");
    target.setting_person_info_rl_line = view;
    view = finder.findRequiredView(source, R.id.setting_share_rl, "field 'setting_share_rl' and method 'toShareActivity'");
    target.setting_share_rl = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toShareActivity();
        }
      });
  }

  /**
   * Nulls exactly the fields that inject assigned. Click listeners stay on the views, so reset
   * alone does not stop the activity methods from being called.
   */
  public static void reset(com.quavaza.control.activity.SettingActivity target) {
    target.public_title_tv = null;
    target.setting_exit_login = null;
    target.setting_person_info_rl = null;
    target.setting_person_info_right_iv = null;
    target.setting_about_us_rl = null;
    target.setting_guanzhu_weixin_rl = null;
    target.public_title_left = null;
    target.setting_person_info_rl_line = null;
    target.setting_share_rl = null;
  }
}
