/*
 * Connects EditProfileActivity's two text fields and its update button to the layout. The
 * constructor looks up each view in the given root, failing if one is missing or of the wrong
 * type, and sends button clicks to onUpdate. unbind clears these references once, and a second
 * call throws.
 */
package com.zenrovo.fancode.views;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrovo.fancode.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  private View btUpdate;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btUpdate, "method 'onUpdate'");
    btUpdate = view;
    // A debouncing listener drops rapid repeat clicks, so one tap starts one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // target is nulled below, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etLastName = null;

    btUpdate.setOnClickListener(null);
    btUpdate = null;
  }
}
