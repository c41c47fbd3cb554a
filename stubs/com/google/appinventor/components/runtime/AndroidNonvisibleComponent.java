// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.runtime;

/** A component with no view of its own, kept by its screen. */
public abstract class AndroidNonvisibleComponent {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
