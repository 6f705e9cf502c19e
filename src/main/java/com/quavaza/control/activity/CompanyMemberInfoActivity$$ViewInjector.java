/*
 * Binds the company member info screen for ButterKnife. inject looks up each required view by id
 * in source and casts it into the matching field of the target activity. It also wires the
 * password row, the contact row and the title back button, through debouncing click listeners, to
 * toUpdatePasswordActivity, toUpdateInfoActivity and back. reset nulls the bound fields. inject
 * needs the layout already set, since every lookup is required.
 */
package com.quavaza.control.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class CompanyMemberInfoActivity$$ViewInjector {
  /**
   * For ButterKnife.inject(this) the source is the activity itself. The description string passed
   * with each lookup names the field and method, and it appears in the error findRequiredView
   * raises when an id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final CompanyMemberInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.member_company_phone, "field 'member_company_phone'");
    target.member_company_phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_tel_phone, "field 'member_company_tel_phone'");
    target.member_company_tel_phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_password_rl, "field 'member_company_password_rl' and method 'toUpdatePasswordActivity'");
    target.member_company_password_rl = (RelativeLayout) view;
    // DebouncingOnClickListener drops a click that arrives before it re-enables, so a quick double
    // tap triggers toUpdatePasswordActivity once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toUpdatePasswordActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'public_title_tv'");
    target.public_title_tv = (TextView) view;
    // The view with id member_company_r5 is stored in member_company_contact_rl. The id and the
    // field name differ, so a rename must keep this line, the @InjectView annotation and the
    // @OnClick id in step.
    view = finder.findRequiredView(source, R.id.member_company_r5, "field 'member_company_contact_rl' and method 'toUpdateInfoActivity'");
    target.member_company_contact_rl = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toUpdateInfoActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.member_company_cname, "field 'member_company_cname'");
    target.member_company_cname = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_contactposition, "field 'member_company_contactposition'");
    target.member_company_contactposition = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_username, "field 'member_company_username'");
    target.member_company_username = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_address, "field 'member_company_address'");
    target.member_company_address = (TextView) view;
    view = finder.findRequiredView(source, R.id.member_company_contactname, "field 'member_company_contactname'");
    target.member_company_contactname = (TextView) view;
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
  }

  /**
   * Clears exactly the eleven fields that inject sets. The click listeners stay attached to the
   * views themselves.
   */
  public static void reset(CompanyMemberInfoActivity target) {
    target.member_company_phone = null;
    target.member_company_tel_phone = null;
    target.member_company_password_rl = null;
    target.public_title_tv = null;
    target.member_company_contact_rl = null;
    target.member_company_cname = null;
    target.member_company_contactposition = null;
    target.member_company_username = null;
    target.member_company_address = null;
    target.member_company_contactname = null;
    target.public_title_left = null;
  }
}
