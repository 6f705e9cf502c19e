/*
 * Binds ContactPersonActivity's widgets and click handlers from a layout source, and later clears
 * those bindings. inject looks up each id through the ButterKnife Finder, casts the view to the
 * field's declared widget type and stores it in the target. It also attaches debounced click
 * listeners that call back, clearName and saveMemberInfo. reset nulls the same nine fields. inject
 * needs the layout to be present in source before it runs.
 */
package com.quavaza.control.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class ContactPersonActivity$$ViewInjector
{
 /**
  * Each findRequiredView call passes a text naming the field and method, which appears in the
  * error raised when the id is absent from source, so a missing view stops injection at that
  * field.
  */
 public static void inject(ButterKnife.Finder finder, final ContactPersonActivity target, Object source)
 {
  View view;
  view = (finder.findRequiredView(source, R.id.public_title_tv, "field 'public_title_tv'"));
  // The cast must match the widget class at this id in the layout; any other class there throws
  // ClassCastException at injection time.
  target.public_title_tv = (TextView ) view;
  view = (finder.findRequiredView(source, R.id.public_title_right_tv, "field 'public_title_right_tv'"));
  target.public_title_right_tv = (TextView ) view;
  view = (finder.findRequiredView(source, R.id.contact_person_position, "field 'contact_person_position'"));
  target.contact_person_position = (EditText ) view;
  view = (finder.findRequiredView(source, R.id.contact_person_new_tel, "field 'contact_person_new_tel'"));
  target.contact_person_new_tel = (EditText ) view;
  view = (finder.findRequiredView(source, R.id.contact_person_name, "field 'contact_person_name'"));
  target.contact_person_name = (EditText ) view;
  view = (finder.findRequiredView(source, R.id.public_title_left, "field 'public_title_left' and method 'back'"));
  target.public_title_left = (LinearLayout ) view;
  // target is final so the anonymous listeners can capture it. The debouncing base class drops a
  // click that arrives before the previous one has been handled, so a quick double tap calls back
  // only once.
  view.setOnClickListener(new DebouncingOnClickListener()
  {
   public void doClick(View p0)
   {
    target.back();
   }
  }
  );
  view = (finder.findRequiredView(source, R.id.contact_person_delete, "field 'contact_person_delete' and method 'clearName'"));
  target.contact_person_delete = (ImageView ) view;
  view.setOnClickListener(new DebouncingOnClickListener()
  {
   public void doClick(View p0)
   {
    target.clearName();
   }
  }
  );
  view = (finder.findRequiredView(source, R.id.public_title_right_ll, "field 'public_title_right_ll' and method 'saveMemberInfo'"));
  target.public_title_right_ll = (LinearLayout ) view;
  view.setOnClickListener(new DebouncingOnClickListener()
  {
   public void doClick(View p0)
   {
    target.saveMemberInfo();
   }
  }
  );
  view = (finder.findRequiredView(source, R.id.contact_person_old_tel, "field 'contact_person_old_tel'"));
  target.contact_person_old_tel = (EditText ) view;
 }
 
 /**
  * Nulls every field that inject assigned, but leaves the click listeners attached to the views.
  */
 public static void reset(ContactPersonActivity target)
 {
  target.public_title_tv = null;
  target.public_title_right_tv = null;
  target.contact_person_position = null;
  target.contact_person_new_tel = null;
  target.contact_person_name = null;
  target.public_title_left = null;
  target.contact_person_delete = null;
  target.public_title_right_ll = null;
  target.contact_person_old_tel = null;
 }
}
