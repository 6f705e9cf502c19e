/*
 * Binds the views of InvitationCodeActivity's layout to its fields and connects three click
 * handlers. inject finds each id through the finder and source, casts it and stores it on target.
 * The confirm button calls inputCode, the skip button calls goIndex, and the title row calls back.
 * reset sets the eight stored fields back to null.
 */
package com.quavaza.control.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.radius_circle.R;

public class InvitationCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InvitationCodeActivity target, Object source) {
    View view;
    // findRequiredView stops injection when the id is absent; the quoted text names the field in
    // that error.
    target.invitationEmptyText = (TextView) finder.findRequiredView(source, R.id.invitation_empty_text_tv, "field 'invitationEmptyText'");
    view = finder.findRequiredView(source, R.id.invitation_code_confirm_btn, "field 'confirmBtn' and method 'inputCode'");
    target.confirmBtn = (Button) view;
    // Debounced so a quick double tap starts only one submission.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.inputCode();
        }
      });
    target.public_title_left = (LinearLayout) finder.findRequiredView(source, R.id.public_title_left, "field 'public_title_left'");
    target.codeEdt = (EditText) finder.findRequiredView(source, R.id.invitation_code_et, "field 'codeEdt'");
    target.invitationCodeLl = (LinearLayout) finder.findRequiredView(source, R.id.invitation_code_ll, "field 'invitationCodeLl'");
    // The skip button is both stored and given a listener, since the activity also changes its
    // visibility.
    view = finder.findRequiredView(source, R.id.invitation_code_jump_btn, "field 'jumpBtn' and method 'goIndex'");
    target.jumpBtn = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goIndex();
        }
      });
    target.invitationCodeEmptyView = (LinearLayout) finder.findRequiredView(source, R.id.invitation_empty_view, "field 'invitationCodeEmptyView'");
    target.titleTv = (TextView) finder.findRequiredView(source, R.id.public_title_tv, "field 'titleTv'");
    // The title row is only given a listener and is not stored in a field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.public_title_rl, "method 'back'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Drops the view references; the listeners stay on the views and still point at target.
   */
  public static void reset(InvitationCodeActivity target) {
    target.invitationEmptyText = null;
    target.confirmBtn = null;
    target.public_title_left = null;
    target.codeEdt = null;
    target.invitationCodeLl = null;
    target.jumpBtn = null;
    target.invitationCodeEmptyView = null;
    target.titleTv = null;
  }
}
