/*
 * Keeps events in arrival order so tests compare the whole list at once. Arguments are appended
 * through StringBuilder, so a null shows as "null" and an empty string leaves two spaces in a row.
 */
package com.dorvatra.dialoge.dev.alphadialog;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.List;

/** A screen that handles every event by recording it as "Name arg1 arg2 ...". */
public class RecordingForm extends Form {
    /**
     * Never cleared here; tests clear it themselves between cases.
     */
    final List<String> events = new ArrayList<>();

    @Override
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        StringBuilder event = new StringBuilder(eventName);
        for (Object arg : args) {
            event.append(' ').append(arg);
        }
        events.add(event.toString());
        return true;
    }
}
