// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.runtime;

import android.view.View;

/** A visible component around one View. */
public class AndroidViewComponent {
    private final View view;

    public AndroidViewComponent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
