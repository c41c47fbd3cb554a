/*
 * Drives each public MaterialDialog block through a RecordingForm and checks both the Android
 * objects it builds and the event strings the form records. setUp gives each test a new screen, a
 * root LinearLayout as its content view and a new MaterialDialog. Dialogs are read back with
 * ShadowDialog.getLatestDialog. idle() drains the main looper so that posted show, dismiss and
 * click work runs before events are asserted.
 */
package com.dorvatra.dialoge.dev.alphadialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.appinventor.components.runtime.AndroidViewComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** Each block of MaterialDialog, used as a screen creates it; the screen is at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MaterialDialogTest {
    private RecordingForm screen;
    private LinearLayout root;
    private MaterialDialog dialogs;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(RecordingForm.class).setup().get();
        root = new LinearLayout(screen);
        screen.setContentView(root);
        dialogs = new MaterialDialog(screen);
    }

    /**
     * Each call adds a new TextView under root, which gives it the parent that a block such as
     * CreateDrawer needs in order to wrap it.
     */
    private TextView text() {
        TextView view = new TextView(screen);
        root.addView(view);
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth-first in child order, testing the view itself before its children, and
     * returns the first match or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends one touch event at point (1, 1), with down time and event time both set to now and no
     * meta state.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Compares against every event recorded so far, in order, so an extra or a missing event also
     * fails; with no arguments it expects none.
     */
    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), screen.events);
    }

    @Test
    public void drawerWrapsTheMainViewAndOpensAndClosesById() {
        TextView main = text();
        TextView below = text();
        TextView navigation = new TextView(screen);
        // Width 120 is expected to become a drawer 240 pixels wide, twice the given size at this
        // density; side 2 fixes it to the END edge.
        dialogs.CreateDrawer("menu", new AndroidViewComponent(navigation), new AndroidViewComponent(main), 120, 2);

        // The main view sits inside one more container, and that container's parent is the
        // DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) main.getParent().getParent();
        assertSame(root, drawer.getParent());
        // The drawer takes the main view's place, above its sibling.
        assertSame(drawer, root.getChildAt(0));
        assertSame(below, root.getChildAt(1));
        View drawerView = (View) navigation.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawerView.getLayoutParams();
        assertEquals(240, params.width);
        assertEquals(Gravity.END, params.gravity);
        assertFalse(drawer.isDrawerOpen(drawerView));
        dialogs.OpenDrawer("menu");
        assertTrue(drawer.isDrawerOpen(drawerView));
        dialogs.CloseDrawer("menu");
        assertFalse(drawer.isDrawerOpen(drawerView));
    }

    @Test
    public void drawerFallsBackToTheStartEdgeAndNeedsAParent() {
        TextView navigation = new TextView(screen);
        // Side 3 gives the START edge instead.
        dialogs.CreateDrawer("menu", new AndroidViewComponent(navigation), new AndroidViewComponent(text()), 100, 3);
        assertEquals(Gravity.START, ((FrameLayout.LayoutParams) ((View) navigation.getParent()).getLayoutParams()).gravity);

        TextView orphan = new TextView(screen);
        TextView unused = new TextView(screen);
        // The orphan has no parent, so the test expects neither view to be attached anywhere and
        // OpenDrawer on "none" to pass quietly.
        dialogs.CreateDrawer("none", new AndroidViewComponent(unused), new AndroidViewComponent(orphan), 100, 1);
        dialogs.OpenDrawer("none");
        assertNull(orphan.getParent());
        assertNull(unused.getParent());
    }

    @Test
    public void datePickerCountsMonthsFromOne() {
        dialogs.ShowDatePickerDialog("date");
        DatePickerDialog picker = (DatePickerDialog) latest();
        // Calendar.MARCH is 2 because it counts from 0; the event reports 3, so months come out
        // one-based while year and day pass through unchanged.
        picker.updateDate(2024, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEvents("OnDatePicked date 2024 3 15");
    }

    @Test
    public void timePickerGivesHourAndMinute() {
        dialogs.ShowTimePickerDialog("time");
        TimePickerDialog picker = (TimePickerDialog) latest();
        picker.updateTime(21, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEvents("OnTimePicked time 21 45");
    }

    @Test
    public void listDialogGivesTheItemSplitOnCommasAndItsIndex() {
        // Items are split on commas without trimming: " green" keeps its leading space, which is
        // why the expected event has two spaces after "list".
        dialogs.ShowListDialog("list", "Pick", "red, green,blue");
        AlertDialog list = (AlertDialog) latest();
        assertEquals(3, list.getListView().getAdapter().getCount());
        // No idle follows the click, so the item listener is expected to dispatch straight away.
        list.getListView().performItemClick(null, 1, 1);
        assertEvents("OnItemSelected list  green 1");
    }

    @Test
    public void progressDialogUpdatesCancelsAndDismisses() {
        // The last argument, true, decides that a Cancel button shows; the second dialog below is
        // made with false.
        dialogs.ShowProgressDialog("p", "Copying", "Please wait", 50, true);
        ProgressDialog progress = (ProgressDialog) latest();
        assertEquals(50, progress.getMax());
        dialogs.UpdateProgress("p", 20);
        // An unknown id is ignored: it raises no event and leaves the progress of "p" at 20.
        dialogs.UpdateProgress("unknown", 30);
        assertEquals(20, progress.getProgress());
        assertEvents("OnProgressUpdated p 20");

        // Cancel adds OnProgressDialogCanceled as the second event and closes the dialog.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("OnProgressDialogCanceled p", screen.events.get(1));
        assertFalse(progress.isShowing());

        dialogs.ShowProgressDialog("q", "Copying", "Please wait", 10, false);
        ProgressDialog fixed = (ProgressDialog) latest();
        assertEquals(View.GONE, fixed.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialogs.DismissProgressDialog("q");
        assertFalse(fixed.isShowing());
    }

    @Test
    public void dialogFromViewShowsDismissesAndIsDeleted() {
        TextView content = text();
        // The last argument, 16, is expected to become a left padding of 32 pixels, twice the
        // value given.
        dialogs.CreateDialogFromView("view", new AndroidViewComponent(content), true, 0, 16);
        assertEquals(32, content.getPaddingLeft());
        // Show on an id never created raises nothing, so the final list holds only events for
        // "view".
        dialogs.Show("unknown");
        dialogs.Show("view");
        idle();
        Dialog shown = latest();
        assertTrue(shown.isShowing());
        // The content view is moved into the dialog's window, so its root view becomes the
        // window's decor view.
        assertSame(shown.getWindow().getDecorView(), content.getRootView());
        dialogs.Dismiss("view");
        idle();
        assertFalse(shown.isShowing());

        dialogs.Show("view");
        idle();
        // Deleting a shown dialog dismisses it and adds the last OnDismiss; the Show after it
        // finds nothing under "view" and the dialog stays closed.
        dialogs.DeleteDialog("view");
        idle();
        dialogs.Show("view");
        idle();
        assertFalse(shown.isShowing());
        assertEvents("OnShow view", "OnDismiss view", "OnShow view", "OnDismiss view");
    }

    /**
     * Each call reuses the id "animated" and so replaces the earlier dialog; it returns the
     * animation style set on the shown window for the given number.
     */
    private int windowAnimationFor(int number) {
        dialogs.CreateDialogFromView("animated", new AndroidViewComponent(text()), true, number, 0);
        dialogs.Show("animated");
        return latest().getWindow().getAttributes().windowAnimations;
    }

    /** The enter animation that the window's animation style gives. */
    private Animation enterAnimationFor(int number) {
        // Reads the windowEnterAnimation attribute from that style and recycles the TypedArray
        // before loading the animation it names.
        TypedArray style = screen.obtainStyledAttributes(windowAnimationFor(number), new int[]{android.R.attr.windowEnterAnimation});
        int enter = style.getResourceId(0, 0);
        style.recycle();
        return AnimationUtils.loadAnimation(screen, enter);
    }

    @Test
    public void dialogFromViewTakesItsAnimationByNumber() {
        // Number 1 is expected to fade in; number 2 to open with a set whose first part is a
        // slide.
        assertTrue(enterAnimationFor(1) instanceof AlphaAnimation);
        assertTrue(((AnimationSet) enterAnimationFor(2)).getAnimations().get(0) instanceof TranslateAnimation);
        // With none chosen, the window keeps its theme's animation.
        int none = windowAnimationFor(7);
        assertNotEquals(windowAnimationFor(1), none);
        assertNotEquals(windowAnimationFor(2), none);
    }

    @Test
    public void titleDialogReportsEachButtonByRole() {
        // The colour " 255, 128 ,0" has spaces around its parts and is accepted: no
        // OnCreateDialogError appears among the expected events.
        dialogs.CreateTitleDialog("t", "Title", "Body", "Yes", "No", "Later", true, true, " 255, 128 ,0");
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        // Shows the same dialog three times and presses a different button each time; each press
        // raises OnButtonClick with the button's role, then OnDismiss.
        for (int button : buttons) {
            dialogs.Show("t");
            idle();
            AlertDialog shown = (AlertDialog) latest();
            assertNotNull(find(shown.getWindow().getDecorView(), ProgressBar.class));
            shown.getButton(button).performClick();
            idle();
        }
        assertEvents("OnShow t", "OnButtonClick t Positive", "OnDismiss t",
                "OnShow t", "OnButtonClick t Negative", "OnDismiss t",
                "OnShow t", "OnButtonClick t Neutral", "OnDismiss t");

        // An empty negative text and a null neutral text both leave that button hidden, and with
        // the second flag false no ProgressBar is in the view tree.
        dialogs.CreateTitleDialog("u", "Title", "Body", "OK", "", null, true, false, "");
        dialogs.Show("u");
        AlertDialog plain = (AlertDialog) latest();
        assertEquals(View.VISIBLE, plain.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, plain.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertNull(find(plain.getWindow().getDecorView(), ProgressBar.class));
    }

    @Test
    public void titleDialogReportsABadColourAndIsStillMade() {
        // Cases are a wrong part count, a value over 255 and parts that are not numbers, each
        // paired with the message it should report.
        String[][] cases = {
                {"1,2", "Invalid RGB color string format. Use 'R,G,B' format."},
                {"300,0,0", "Invalid RGB color values. Values must be between 0 and 255."},
                {"a,b,c", "Invalid RGB color string. Unable to parse numeric values."}};
        for (String[] colour : cases) {
            // Cleared for each case so that the error is that case's first event, while the dialog
            // must still show.
            screen.events.clear();
            dialogs.CreateTitleDialog("c", "Title", "Body", "OK", null, null, true, false, colour[0]);
            dialogs.Show("c");
            assertTrue(latest().isShowing());
            assertEquals("OnCreateDialogError " + colour[1], screen.events.get(0));
        }
    }

    @Test
    public void bottomSheetShowsItsContentAndReportsDismissal() {
        TextView content = text();
        dialogs.CreateBottomSheet("sheet", new AndroidViewComponent(content), true);
        dialogs.CreateDialogFromView("other", new AndroidViewComponent(text()), true, 0, 0);
        // "other" was made as a plain dialog; ShowBottomSheet on it raises no event, and neither
        // call adds an OnShow.
        dialogs.ShowBottomSheet("other");
        dialogs.ShowBottomSheet("sheet");
        idle();
        Dialog sheet = latest();
        assertTrue(sheet.isShowing());
        assertSame(sheet.getWindow().getDecorView(), content.getRootView());
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        dialogs.DismissBottomSheet("sheet");
        idle();
        assertFalse(sheet.isShowing());
        assertEvents("OnBottomSheetDismissed sheet");
    }

    @Test
    public void styledBottomSheetSitsAtTheBottomInItsColour() {
        TextView content = text();
        // Width 300 and top padding 10 are expected exactly as passed, with no doubling, and
        // "FF0000" without a leading hash is read as red.
        dialogs.CreateStyledBottomSheet("styled", new AndroidViewComponent(content), true, 8, 8, 0, 0, 300, 200, 10, "FF0000", false);
        dialogs.Show("styled");
        idle();
        Dialog sheet = latest();
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        assertEquals(300, content.getLayoutParams().width);
        assertEquals(10, content.getPaddingTop());
        assertEquals(Color.RED, ((GradientDrawable) shadowOf(sheet.getWindow()).getBackgroundDrawable()).getColor().getDefaultColor());
        dialogs.Dismiss("styled");
        idle();
        assertEvents("OnBottomSheetDismissed styled");

        // Both are expected to give a transparent background: "#FF0000" with the flag off, and
        // "00FF00" with the flag on.
        String[][] transparent = {{"#FF0000", "false"}, {"00FF00", "true"}};
        for (String[] sheetColour : transparent) {
            dialogs.CreateStyledBottomSheet("clear", new AndroidViewComponent(text()), true, 0, 0, 0, 0, 100, 100, 0,
                    sheetColour[0], Boolean.parseBoolean(sheetColour[1]));
            dialogs.Show("clear");
            GradientDrawable background = (GradientDrawable) shadowOf(latest().getWindow()).getBackgroundDrawable();
            assertEquals(Color.TRANSPARENT, background.getColor().getDefaultColor());
        }
    }

    @Test
    public void webViewDialogReportsPageLoadsAndEvaluations() {
        dialogs.CreateWebViewDialog("web", "file:///android_asset/page.html", true, 1, "Agent/1.0");
        dialogs.Show("web");
        idle();
        WebView web = find(latest().getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/page.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Agent/1.0", web.getSettings().getUserAgentString());
        // The page-load callbacks for page.html add no event; the only AfterPageLoaded expected
        // carries next.html, the URL the client claims by returning true.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/next.html"));
        idle();
        // Evaluation on an unknown id is ignored; for "web", the value handed to the JavaScript
        // callback becomes the argument of AfterEvaluation.
        dialogs.EvaluateJSInDialogWebView("unknown", "1 + 1");
        dialogs.EvaluateJSInDialogWebView("web", "1 + 1");
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEvents("OnShow web", "AfterPageLoaded web file:///android_asset/next.html", "AfterEvaluation web 2");
    }

    @Test
    public void toastShowsTheComponentsViewForTheGivenLength() {
        TextView view = text();
        // The toast shows the very view instance given, and LongLength and ShortLength map to
        // Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
        dialogs.ShowToast(new AndroidViewComponent(view), dialogs.LongLength());
        Toast toast = ShadowToast.getLatestToast();
        assertSame(view, toast.getView());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        dialogs.ShowToast(new AndroidViewComponent(view), dialogs.ShortLength());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertSame(view, ShadowToast.getLatestToast().getView());
    }

    @Test
    public void wholeViewRaisesClicksAndLongClicks() {
        LinearLayout box = new LinearLayout(screen);
        Button inner = new Button(screen);
        box.addView(inner);
        root.addView(box);
        dialogs.MakeWholeViewClickable(new AndroidViewComponent(box), "box", true, true);
        // The child loses its clickability, so touches reach the wrapping view.
        assertFalse(inner.isClickable());

        touch(box, MotionEvent.ACTION_DOWN);
        // A press sets a ColorDrawable foreground as feedback; about 300 ms after the release it
        // is expected to be gone.
        assertTrue(box.getForeground() instanceof ColorDrawable);
        touch(box, MotionEvent.ACTION_UP);
        assertEvents("ViewClicked box");
        touch(box, MotionEvent.ACTION_DOWN);
        // Holding past the long-press timeout, plus 50 ms of slack, raises ViewLongClicked as the
        // second event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        assertEquals("ViewLongClicked box", screen.events.get(1));
        touch(box, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(box.getForeground());

        screen.events.clear();
        TextView still = text();
        // With both flags false, a full press raises no event.
        dialogs.MakeWholeViewClickable(new AndroidViewComponent(still), "still", false, false);
        touch(still, MotionEvent.ACTION_DOWN);
        touch(still, MotionEvent.ACTION_UP);
        assertEvents();
    }

    @Test
    public void wrapContentIsKept() {
        // WrapContent starts true and returns the last value set.
        assertTrue(dialogs.WrapContent());
        dialogs.WrapContent(false);
        assertFalse(dialogs.WrapContent());
    }
}
