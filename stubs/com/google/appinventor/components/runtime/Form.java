// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** A screen: the Activity that holds its components and reaches its event handlers. */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }

    /** Runs the screen's handler for the event; a screen overrides this. Returns false when nothing handles it. */
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return false;
    }
}
