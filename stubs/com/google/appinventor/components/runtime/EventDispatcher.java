// Stand-in for App Inventor's runtime (the host that loads this extension; no registry serves it).
package com.google.appinventor.components.runtime;

/** Hands a component's events to the screen that holds it. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return component.form.dispatchEvent(component, eventName, args);
    }
}
