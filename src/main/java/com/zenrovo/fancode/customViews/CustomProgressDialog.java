/*
 * Wraps a ProgressDialog whose content is replaced by a custom layout with a message line. init()
 * shows the dialog once, swaps in the layout, clears the window background and dismisses it at
 * once. Later show() and dismiss() calls toggle that same dialog, and setMessage writes into the
 * kept view.
 */
package com.zenrovo.fancode.customViews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrovo.fancode.R;

public class CustomProgressDialog {

    private TextView tvMessage;
    private ProgressDialog dialog;
    private Context context;

    public CustomProgressDialog(Context context) {
        this.context = context;
        init();
    }


    private void init() {

        // Shown first so the dialog runs its own setup, and the custom view set next then replaces
        // that content instead of being overwritten by it.
        dialog = ProgressDialog.show(context, null, null);
        View view = LayoutInflater.from(context).inflate(R.layout.progress_bar, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.dismiss();
        tvMessage = view.findViewById(R.id.tvMessage);

    }

    /**
     * Setting text also forces the message line visible, whatever visibility the layout gives it
     * at first.
     */
    public void setMessage(String message) {

        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setCancelable(boolean b) {
        dialog.setCancelable(b);
    }

    public void show() {

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
