/*
 * Shows a screen wiring MaterialDialog into its own views: onCreate builds a button and a label,
 * and a click on the button opens a list dialog. When an item is picked, MaterialDialog raises
 * OnItemSelected on the screen, and dispatchEvent writes the choice into the label. The test plays
 * this through on Robolectric: it clicks, lets the main looper run, taps the third row and prints
 * the label.
 */
package com.dorvatra.dialoge.dev.alphadialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * An app's first screen that uses MaterialDialog, run on Robolectric as the Android host.
 * Run it with: mvn -q test -Dtest=ExampleScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleScreen {

    /** Screen1: a button that asks for a colour in a list dialog, and a label that shows the choice. */
    public static class Screen1 extends Form {
        Button button;
        TextView label;
        MaterialDialog materialDialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            button = new Button(this);
            button.setText("Pick a colour");
            label = new TextView(this);
            label.setText("No colour yet");
            layout.addView(button);
            layout.addView(label);
            setContentView(layout);

            materialDialog = new MaterialDialog(this);
            // The first argument is the id that comes back as the event's first argument; the
            // items are split on commas into Red, Green and Blue.
            button.setOnClickListener(view -> materialDialog.ShowListDialog("colours", "Colours", "Red,Green,Blue"));
        }

        @Override
        public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
            System.out.println("event: " + eventName + " " + Arrays.toString(args));
            // Args arrive as id, item text and zero-based index, so the third row gives "You
            // picked Blue (item 2)"; any other event returns false and counts as unhandled.
            if (eventName.equals("OnItemSelected")) {
                label.setText("You picked " + args[1] + " (item " + args[2] + ")");
                return true;
            }
            return false;
        }
    }

    @Test
    public void run() {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        screen.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The ListView only builds child rows once measured and laid out; without this
        // getChildAt(2) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("label: " + screen.label.getText());
    }
}
