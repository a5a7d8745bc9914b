/*
 * Builds an AlertDialog with a title, message and buttons, and reports presses to a
 * DialogButtonListener. Both public overloads go through show, which always adds the positive
 * button and adds the negative one only when a cancel text is given. Constructing the helper on a
 * BaseActivity registers it as that activity's mDialog, replacing any earlier one.
 */
package com.tortavo.services;

import android.app.AlertDialog;
import android.content.Context;

import com.tortavo.gaana.activities.BaseActivity;

/**
 * Shows modal dialogs with an OK and an optional Cancel button. A helper made on a BaseActivity
 * becomes that activity's mDialog.
 */
public class AlertDialogHelper {

    /**
     * The method names are spelled as declared here; implementers must match them exactly.
     */
    public interface DialogButtonListener {
        void onOkListner(String dialogTag);

        void onCancelListner();
    }

    private final Context mContext;

    public AlertDialogHelper(Context context) {
        mContext = context;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).mDialog = this;
        }
    }

    /** A dialog with OK and Cancel buttons with the given texts. */
    public void showDialog(String title, String message, Boolean cancelable, String okText, String cancelText,
                           DialogButtonListener listener) {
        // A null cancelText leaves out the Cancel button, like showCancel false in the other
        // overload.
        show(title, message, cancelable, okText, cancelText, listener);
    }

    /** A dialog with an OK button, and a Cancel button when showCancel is true. */
    public void showDialog(String title, String message, boolean cancelable, DialogButtonListener listener,
                           boolean showCancel) {
        // The button texts are the literals "OK" and "Cancel".
        show(title, message, cancelable, "OK", showCancel ? "Cancel" : null, listener);
    }

    /** The dialog's title is the tag handed to onOkListner. */
    private void show(final String title, String message, boolean cancelable, String okText, String cancelText,
                      final DialogButtonListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (dialog, which) -> listener.onOkListner(title));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> listener.onCancelListner());
        }
        // When cancelable is true, dismissing with back or an outside tap calls neither listener
        // method.
        builder.show();
    }
}
