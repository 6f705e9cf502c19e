/*
 * Binds the password change screen for ButterKnife. inject finds each required view by id and
 * casts it into the target's field. It attaches debouncing click listeners that call
 * confirmUpdatePwd from the confirm button and back from the title back button. reset sets all six
 * bound fields to null.
 */
package com.quavaza.control.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class CompanyMemberPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CompanyMemberPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'public_title_tv'");
    target.public_title_tv = (TextView) view;
    // Debouncing drops a second tap that lands before the listener re-enables, so one quick tap
    // sequence starts one confirmUpdatePwd call.
    view = finder.findRequiredView(source, R.id.update_pwd_confirm_update, "field 'update_pwd_confirm_update' and method 'confirmUpdatePwd'");
    target.update_pwd_confirm_update = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirmUpdatePwd();
        }
      });
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'public_title_left' and method 'back'");
    target.public_title_left = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    // The three password inputs are bound without listeners. They are only read by CheckInputInfo
    // and the update thread.
    view = finder.findRequiredView(source, R.id.update_pwd_new_pwd, "field 'update_pwd_new_pwd'");
    target.update_pwd_new_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.update_pwd_old_pwd, "field 'update_pwd_old_pwd'");
    target.update_pwd_old_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.update_pwd_confirm_new_pwd, "field 'update_pwd_confirm_new_pwd'");
    target.update_pwd_confirm_new_pwd = (EditText) view;
  }

  public static void reset(CompanyMemberPwdActivity target) {
    target.public_title_tv = null;
    target.update_pwd_confirm_update = null;
    target.public_title_left = null;
    target.update_pwd_new_pwd = null;
    target.update_pwd_old_pwd = null;
    target.update_pwd_confirm_new_pwd = null;
  }
}
