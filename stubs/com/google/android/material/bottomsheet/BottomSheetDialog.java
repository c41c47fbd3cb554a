// Replacement for Material Components' BottomSheetDialog (served only from Google's Maven, which these
// machines don't reach): only what MaterialDialog calls, handed on to the platform's Dialog.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** A Dialog with no title that spans the screen's width at its bottom edge. */
public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
