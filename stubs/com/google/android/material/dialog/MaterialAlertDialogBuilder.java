// Replacement for Material Components' MaterialAlertDialogBuilder (served only from Google's Maven, which
// these machines don't reach): the platform's AlertDialog.Builder does its work.
package com.google.android.material.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Builds an alert dialog with a title, a message, an optional view and up to three buttons. */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }
}
