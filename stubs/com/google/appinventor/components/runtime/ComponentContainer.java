// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** What a component is created in: the screen's Activity and its Form. */
public interface ComponentContainer {
    Activity $context();

    Form $form();
}
