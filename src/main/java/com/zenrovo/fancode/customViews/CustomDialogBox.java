/*
 * Builds and shows an alert dialog from a custom layout with a title, a message and up to three
 * buttons. Callers set the texts and optional callbacks first, then call show(), which inflates a
 * new view, hides each part whose text is empty and wires every button. A button without a
 * callback dismisses the dialog, while one with a callback leaves closing to that callback, which
 * can call dismiss(). dismiss() needs show() to have created the dialog first.
 */
package com.zenrovo.fancode.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrovo.fancode.R;

public class CustomDialogBox {

    Context context;
    AlertDialog alertDialog;
    /**
     * A null or empty value hides the matching view when show() runs.
     */
    String title, message, positiveButtonText, negativeButtonText, thirdButtonText;
    /**
     * A null callback makes its button just close the dialog.
     */
    OnButtonClick onPositiveButtonClick, onNegativeButtonClick, onThirdButtonClick;

    public CustomDialogBox(Context context) {
        this.context = context;
    }

    public CustomDialogBox(Context context, OnButtonClick onPositiveButtonClick) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveButton() {
        return positiveButtonText;
    }

    /**
     * Sets the text only, so any callback set earlier for this button stays in place.
     */
    public void setPositiveButton(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public String getNegativeButton() {
        return negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public String getThirdButton() {
        return thirdButtonText;
    }

    public void setThirdButton(String thirdButtonText) {
        this.thirdButtonText = thirdButtonText;
    }

    /**
     * These overloads replace both the text and the handler, and passing a null handler restores
     * the default close behaviour.
     */
    public void setPositiveButton(String positiveButtonText, OnButtonClick positiveButtonClick) {
        this.positiveButtonText = positiveButtonText;
        this.onPositiveButtonClick = positiveButtonClick;
    }

    public void setNegativeButton(String negativeButtonText, OnButtonClick negativeButtonClick) {
        this.negativeButtonText = negativeButtonText;
        this.onNegativeButtonClick = negativeButtonClick;
    }

    public void setThirdButton(String thirdButtonText, OnButtonClick thirdButtonClick) {
        this.thirdButtonText = thirdButtonText;
        this.onThirdButtonClick = thirdButtonClick;
    }

    public void show() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        // Inflated with no parent because the builder attaches it through setView. Each show()
        // call builds a new view and dialog and replaces the stored alertDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_box, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessageText);
        Button btThird = view.findViewById(R.id.btThird);
        Button btNegative = view.findViewById(R.id.btNegative);
        Button btPositive = view.findViewById(R.id.btPositive);

        // Text is set on every view before the empty checks, and views left empty are set to GONE
        // so they take no space in the layout.
        tvTitle.setText(title);
        tvMessage.setText(message);
        btThird.setText(thirdButtonText);
        btNegative.setText(negativeButtonText);
        btPositive.setText(positiveButtonText);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(thirdButtonText)) {
            btThird.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(negativeButtonText)) {
            btNegative.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(positiveButtonText)) {
            btPositive.setVisibility(View.GONE);
        }

        // The listeners read the callback fields at click time, so a callback set after show()
        // still applies, and alertDialog is assigned below before any click can arrive.
        btThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onThirdButtonClick != null) {
                    onThirdButtonClick.onClick();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNegativeButtonClick != null) {
                    onNegativeButtonClick.onClick();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPositiveButtonClick != null) {
                    onPositiveButtonClick.onClick();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        builder.setView(view);
        alertDialog = builder.create();
        // The window background is made transparent so only the inflated layout's own drawing
        // shows around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Needs show() to have run at least once, since alertDialog is null until then.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Fills in logout text and two buttons without callbacks and leaves the title as it is, so
     * callers still attach handlers and call show().
     */
    public void setLogout() {

        message = "Do you want to logout.";
        positiveButtonText = "Logout";
        negativeButtonText = "Cancel";
    }

    /**
     * Takes no view or dialog argument, so a handler must keep its own reference to this object to
     * call dismiss().
     */
    public interface OnButtonClick {
        void onClick();
    }
}
