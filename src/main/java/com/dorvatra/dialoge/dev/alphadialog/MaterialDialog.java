package com.dorvatra.dialoge.dev.alphadialog;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A non-visible component that builds dialogs, drawers, toasts and touch handling on its form.
 * Dialogs of every type share one map keyed by the caller's ID, and creating under an existing ID
 * replaces the entry without dismissing the earlier dialog.
 */
public class MaterialDialog extends AndroidNonvisibleComponent {
    private  WindowManager.LayoutParams params;
    private Dialog dialog = null;
    private Toast toast;

    private Context context;
    private View toastView = null;
    private boolean wrap = true;
    private int cornerRadiusDp = 0;
    private int animationType = ANIMATION_NONE;
    public static final int ANIMATION_NONE = 0;
    private boolean cancelable = true;
    private int paddingDp = 0;
    private String borderColor = "#000000";
    public static final int ERROR_INVALID_RGB_VALUES = 101;
    public static final int ERROR_INVALID_RGB_STRING_FORMAT = 102;
    private Map<String, Dialog> dialogs;
    private HashMap<String, WebView> webViewMap = new HashMap<>();
    private HashMap<String, DrawerLayout> drawerLayouts = new HashMap<>();
    private HashMap<String, FrameLayout> navigationViews = new HashMap<>();
    private int scrimColor = Color.argb(150, 0, 0, 0);

    public MaterialDialog(ComponentContainer container) {
        super(container.$form());
        this.context = container.$context();
        params = new WindowManager.LayoutParams(); // Initialize LayoutParams
        dialogs = new HashMap<>();
    }

    // Creates and adds a Drawer to the specified main layout.
    @SimpleFunction(description = "Creates and adds a Drawer to the specified main layout.")
    public void CreateDrawer(final String drawerId, AndroidViewComponent navigationComponent, AndroidViewComponent mainComponent, int drawerWidth, int gravityType) {
        // Create a new DrawerLayout instance
        DrawerLayout drawerLayout = new DrawerLayout(context);
        // Create a FrameLayout for the navigation drawer
        FrameLayout navigationView = new FrameLayout(context);

        // Determine the gravity based on the user's selection
        int gravity;
        // 1 selects the start edge and 2 the end edge; any other value logs an error and falls
        // back to start.
        switch (gravityType) {
            case 1: // Left
                gravity = Gravity.START;
                break;
            case 2: // Right
                gravity = Gravity.END;
                break;
            default:
                gravity = Gravity.START; // Default to left
                Log.e("MaterialDialog", "Invalid gravity value. Using Gravity.START.");
                break;
        }

        // Get the main layout view component
        View mainLayout = mainComponent.getView();
        // The drawer replaces the main view inside this parent. With no parent, nothing is built
        // and nothing is stored under drawerId.
        ViewGroup parent = (ViewGroup) mainLayout.getParent();

        if (parent != null) {
            // Set up the DrawerLayout to match the parent container
            drawerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Create a FrameLayout to contain the main layout view
            FrameLayout contentLayout = new FrameLayout(context);
            contentLayout.setLayoutParams(new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Remove the main layout view from its parent and add it to the contentLayout
            int mainIndex = parent.indexOfChild(mainLayout);
            parent.removeView(mainLayout);
            contentLayout.addView(mainLayout);
            // DrawerLayout treats its first child as the main content, so the content must be
            // added before the navigation view.
            drawerLayout.addView(contentLayout);

            // Set up the navigation view's layout parameters and background color
            navigationView.setLayoutParams(new DrawerLayout.LayoutParams(
                    dpToPx(drawerWidth), // Width in pixels
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    gravity // Dynamic gravity
            ));

            navigationView.setBackgroundColor(Color.WHITE);

            // Add the custom navigation component view to the navigationView
            View navigationComponentView = navigationComponent.getView();
            if (navigationComponentView.getParent() != null) {
                ((ViewGroup) navigationComponentView.getParent()).removeView(navigationComponentView);
            }
            navigationView.addView(navigationComponentView);

            // Add the navigation view to the drawer layout
            drawerLayout.addView(navigationView);

            // Set the scrim color of the drawer layout
            drawerLayout.setScrimColor(scrimColor);



            // Add the drawerLayout to the parent container, where the main view was
            parent.addView(drawerLayout, mainIndex);

            // Store references to the drawerLayout and navigationView for later use
            drawerLayouts.put(drawerId, drawerLayout);
            // Reusing a drawerId overwrites both map entries. The earlier DrawerLayout stays in
            // the hierarchy but can no longer be opened or closed by ID.
            navigationViews.put(drawerId, navigationView);

        } else {
            // If the parent view is null, log the error
            Log.e("MaterialDialog", "Main layout has no parent view.");
        }
    }



    // Opens the drawer.
    @SimpleFunction(description = "Opens the Drawer.")
    public void OpenDrawer(String drawerId) {
        DrawerLayout drawerLayout = drawerLayouts.get(drawerId);
        FrameLayout navigationView = navigationViews.get(drawerId);

        // An ID missing from either map only logs; nothing is thrown to the caller.
        if (drawerLayout != null && navigationView != null) {
            // Open the drawer only if it's not already open
            if (!drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.openDrawer(navigationView, true);
            }
        } else {
            Log.e("MaterialDialog", "Drawer or navigation view not found for ID: " + drawerId);
        }
    }

    // Closes the drawer.
    @SimpleFunction(description = "Closes the Drawer.")
    public void CloseDrawer(String drawerId) {
        DrawerLayout drawerLayout = drawerLayouts.get(drawerId);
        FrameLayout navigationView = navigationViews.get(drawerId);

        if (drawerLayout != null && navigationView != null) {
            // Close the drawer only if it's currently open
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView, true);
            }
        } else {
            Log.e("MaterialDialog", "Drawer or navigation view not found for ID: " + drawerId);
        }
    }

    // Shows a Date Picker Dialog.
    @SimpleFunction(description = "Shows a Date Picker Dialog.")
    public void ShowDatePickerDialog(final String dialogId) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH and the picker both count months from 0. For example, March arrives as 2
        // and is dispatched as 3, while the year and day pass through unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Pass the corrected monthOfYear to the event
                OnDatePicked(dialogId, year, monthOfYear + 1, dayOfMonth); // Adding 1 to get the actual month
            }
        }, year, month, day);

        dialogs.put(dialogId, datePickerDialog);
        datePickerDialog.show();
    }

    // Event triggered when a date is picked.
    @SimpleEvent(description = "Event triggered when a date is picked.")
    public void OnDatePicked(String dialogId, int year, int month, int day) {
        EventDispatcher.dispatchEvent(this, "OnDatePicked", dialogId, year, month, day);
    }

    // Shows a Time Picker Dialog.
    @SimpleFunction(description = "Shows a Time Picker Dialog.")
    public void ShowTimePickerDialog(final String dialogId) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The final true selects the 24-hour view, so hourOfDay ranges from 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                OnTimePicked(dialogId, hourOfDay, minute);
            }
        }, hour, minute, true);

        dialogs.put(dialogId, timePickerDialog);
        timePickerDialog.show();
    }

    // Event triggered when a time is picked.
    @SimpleEvent(description = "Event triggered when a time is picked.")
    public void OnTimePicked(String dialogId, int hour, int minute) {
        EventDispatcher.dispatchEvent(this, "OnTimePicked", dialogId, hour, minute);
    }

    // Shows a List Dialog with the given items.
    @SimpleFunction(description = "Shows a List Dialog with the given items.")
    public void ShowListDialog(final String dialogId, String title, String items) {
        // Items are split on commas without trimming, so "a, b" gives "a" and " b". Trailing empty
        // items are dropped, and an empty string yields one empty item. The index is zero-based.
        String[] itemsArray = items.split(",");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(itemsArray, (dialogInterface, which) -> {
            OnItemSelected(dialogId, itemsArray[which], which);
        });
        AlertDialog alertDialog = builder.create();
        dialogs.put(dialogId, alertDialog);
        alertDialog.show();
    }

    // Event triggered when an item is selected from the list.
    @SimpleEvent(description = "Event triggered when an item is selected from the list.")
    public void OnItemSelected(String dialogId, String item, int index) {
        EventDispatcher.dispatchEvent(this, "OnItemSelected", dialogId, item, index);
    }

    // Shows a Determinate Progress Dialog.
    @SimpleFunction(description = "Shows a Determinate Progress Dialog.")
    public void ShowProgressDialog(final String dialogId, String title, String message, int max, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        // The maximum is set before the progress is reset to 0.
        progressDialog.setMax(max);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(cancelable);

        // OnProgressDialogCanceled is dispatched only from this button. Cancelling with back or an
        // outside touch closes the dialog without that event.
        if (cancelable) {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialogInterface, which) -> {
                OnProgressDialogCanceled(dialogId);
                dialogInterface.dismiss();
            });
        }

        dialogs.put(dialogId, progressDialog);
        progressDialog.show();
    }

    // Event triggered when the progress dialog is canceled.
    @SimpleEvent(description = "Event triggered when the progress dialog is canceled.")
    public void OnProgressDialogCanceled(String dialogId) {
        EventDispatcher.dispatchEvent(this, "OnProgressDialogCanceled", dialogId);
    }

    // Updates the progress of a Determinate Progress Dialog.
    @SimpleFunction(description = "Updates the progress of a Determinate Progress Dialog.")
    public void UpdateProgress(String dialogId, int progress) {
        // An unknown ID also takes the error branch, because instanceof is false for null.
        Dialog dialog = dialogs.get(dialogId);
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setProgress(progress);
            OnProgressUpdated(dialogId, progress);
        } else {
            Log.e("MaterialDialog", "Dialog with ID " + dialogId + " is not a ProgressDialog.");
        }
    }

    // Dismisses the progress dialog.
    @SimpleFunction(description = "Dismisses the progress dialog.")
    public void DismissProgressDialog(String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        if (dialog instanceof ProgressDialog) {
            dialog.dismiss();
        } else {
            Log.e("MaterialDialog", "Dialog with ID " + dialogId + " is not a ProgressDialog.");
        }
    }

    // Event triggered when the progress is updated.
    @SimpleEvent(description = "Event triggered when the progress is updated.")
    public void OnProgressUpdated(String dialogId, int progress) {
        EventDispatcher.dispatchEvent(this, "OnProgressUpdated", dialogId, progress);
    }

    @SimpleFunction
    public void CreateDialogFromView(final String dialogId, AndroidViewComponent content, boolean cancelable, int animation, int padding) {
        // The content view is made visible and detached from its old parent, since a dialog cannot
        // adopt a view that already has a parent.
        View contentView = content.getView();
        contentView.setVisibility(View.VISIBLE);

        // Remove contentView from its current parent
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Create an AlertDialog builder without default title and buttons
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Set the custom content view without a title
        dialogBuilder.setView(contentView);

        // Set padding programmatically
        int paddingPx = dpToPx(padding);
        // Padding is set after setView; the builder keeps a reference to the same view, so the
        // padding still applies. For example, 16 dp at density 3.0 is 48 px.
        contentView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // Create and configure the dialog
        createAndConfigureDialog(dialogId, dialogBuilder, cancelable, animation);
    }


    @SimpleFunction
    public void CreateTitleDialog(final String dialogId, String title, String message, String positiveButton, String negativeButton, String neutralButton, boolean cancelable, boolean showProgressBar, String rgbColorString) {

        // Create a MaterialAlertDialogBuilder object
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

        // Set the title and message
        builder.setTitle(title);
        builder.setMessage(message);
        // Set cancelable option
        builder.setCancelable(cancelable);


        // Validate the RGB string if provided
        if (rgbColorString != null && !rgbColorString.isEmpty()) {
            try {
                // Split the RGB string by comma and parse it into integers
                String[] rgbValues = rgbColorString.split(",");
                // The colour is parsed only to validate it. Each failure dispatches
                // OnCreateDialogError, but the dialog is still created. For example, " 255, 128
                // ,0" passes after trimming, "1,2" is a format error, and "300,0,0" is a range
                // error.
                if (rgbValues.length == 3) {
                    int red = Integer.parseInt(rgbValues[0].trim());
                    int green = Integer.parseInt(rgbValues[1].trim());
                    int blue = Integer.parseInt(rgbValues[2].trim());

                    // Validate RGB values
                    if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
                        OnCreateDialogError("Invalid RGB color values. Values must be between 0 and 255.");
                    }
                } else {
                    OnCreateDialogError("Invalid RGB color string format. Use 'R,G,B' format.");
                }
            } catch (NumberFormatException e) {
                OnCreateDialogError("Invalid RGB color string. Unable to parse numeric values.");
            }
        }

        // Add a ProgressBar if showProgressBar is true
        if (showProgressBar) {
            // Create a ProgressBar
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

            // Create a LinearLayout to hold the ProgressBar
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER); // Center the ProgressBar
            linearLayout.addView(progressBar);

            // Set the LinearLayout as the custom view of the dialog
            builder.setView(linearLayout);
        }

        // Add buttons in the correct order: Positive, Negative, Neutral
        if (positiveButton != null && !positiveButton.isEmpty()) {
            // A null or empty label leaves that button out. The event reports the button's role
            // ("Positive", "Negative" or "Neutral"), not its label.
            builder.setPositiveButton(positiveButton, (dialog, which) -> OnButtonClick(dialogId, "Positive"));
        }
        if (negativeButton != null && !negativeButton.isEmpty()) {
            builder.setNegativeButton(negativeButton, (dialog, which) -> OnButtonClick(dialogId, "Negative"));
        }
        if (neutralButton != null && !neutralButton.isEmpty()) {
            builder.setNeutralButton(neutralButton, (dialog, which) -> OnButtonClick(dialogId, "Neutral"));
        }

        // Create and configure the dialog
        createAndConfigureDialog(dialogId, builder, cancelable, ANIMATION_NONE);
    }

    @SimpleEvent
    public void OnButtonClick(String dialogId, String buttonText) {
        EventDispatcher.dispatchEvent(this, "OnButtonClick", dialogId, buttonText);
    }
    // Central method for creating and configuring dialogs
    private void createAndConfigureDialog(String dialogId, MaterialAlertDialogBuilder builder, boolean cancelable, int animation) {
        Dialog dialog = builder.create();
        dialog.setCancelable(cancelable);

        // Apply animation
        applyAnimation(dialog, animation);

        // Set dialog listeners
        dialog.setOnDismissListener(dialogInterface -> OnDismiss(dialogId));
        // The dim amount is set when the dialog is shown, so it applies on every show of the same
        // dialog.
        dialog.setOnShowListener(dialogInterface -> {
            OnShow(dialogId);
            // Dim the background to 50% transparency (0.5f)
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0.5f; // 50% transparency
                window.setAttributes(layoutParams);
            }
        });



        // Store the dialog reference in the map
        dialogs.put(dialogId, dialog);
    }



    @SimpleFunction
    public void DeleteDialog(final String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        if (dialog != null) {
            // The entry is removed before dismiss, so OnDismiss is still dispatched for this ID,
            // but later Show calls with it do nothing.
            dialogs.remove(dialogId); // Remove the dialog reference from the map
            dialog.dismiss(); // Dismiss the dialog
            WebView webView = webViewMap.remove(dialogId);
            if (webView != null) {
                webView.destroy(); // Release a WebView dialog's page
            }
        }
    }

    @SimpleFunction
    public void Show(String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        // Unknown IDs are ignored silently.
        if (dialog != null) {
            dialog.show();
        }
    }

    @SimpleFunction
    public void Dismiss(String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    private void applyAnimation(Dialog dialog, int animationType) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // This edits the live attributes object without calling setAttributes. It takes
                // effect because it runs before the dialog is first shown, when these attributes
                // are handed to the window manager.
                WindowManager.LayoutParams params = window.getAttributes();
                params.windowAnimations = getAnimationByType(animationType);
                // No need to set params again since windowAnimations is part of the params object
            }
        }
    }

    @SimpleEvent
    public void OnDismiss(String dialogId) {
        EventDispatcher.dispatchEvent(this, "OnDismiss", dialogId);
    }

    @SimpleEvent
    public void OnShow(String dialogId) {
        EventDispatcher.dispatchEvent(this, "OnShow", dialogId);
    }



    @SimpleEvent
    public void OnCreateDialogError(String message) {
        EventDispatcher.dispatchEvent(this, "OnCreateDialogError", message);
    }

    private Drawable createRoundedBackground(int cornerRadiusDp, String borderColorHex) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setColor(Color.WHITE); // Set background color to white

        drawable.setCornerRadius(dpToPx(cornerRadiusDp));

        // A colour string that Color.parseColor rejects falls back to a black border. The border
        // is always 2 dp wide.
        try {
            int borderColor = Color.parseColor(borderColorHex);
            drawable.setStroke(dpToPx(2), borderColor);
        } catch (IllegalArgumentException e) {
            drawable.setStroke(dpToPx(2), Color.BLACK);
        }

        return drawable;
    }


    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    private void applyAnimation(int animationType) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes(); // Get current params
                params.windowAnimations = getAnimationByType(animationType); // Set animation
            }
        }
    }




    /**
     * windowAnimations takes a style of window animations: 1 gives a fade, 2 a slide (in from the
     * side); any other value yields 0.
     */
    private int getAnimationByType(int animationType) {
        switch (animationType) {
            case 1:
                return android.R.style.Animation_Toast;
            case 2:
                return android.R.style.Animation_Translucent;
            default:
                return 0;
        }
    }


    /**
     * These Toast constants are the values meant for ShowToast's duration argument.
     */
    @SimpleProperty()
    public int LongLength() {
        return Toast.LENGTH_LONG;
    }


    @SimpleProperty()
    public int ShortLength() {
        return Toast.LENGTH_SHORT;
    }


    @SimpleFunction
    public void ShowToast(AndroidViewComponent viewComponent, int duration) {
        try {
            // The view is detached only when a different component is passed; a repeated call with
            // the same component reuses the cached view as it is.
            if (toastView == null || toastView != viewComponent.getView()) {
                toastView = viewComponent.getView();
                if (toastView.getParent() != null) {
                    ((ViewGroup) toastView.getParent()).removeView(toastView);
                }
            }
            toastView.setVisibility(View.VISIBLE);
            toast = new Toast(context);
            toast.setView(toastView);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            // Any failure is shown as a plain text toast instead of being thrown.
            Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    @SimpleProperty()
    public void WrapContent(boolean wrapContent) {
        // Only stored; nothing in this class reads it.
        this.wrap = wrapContent;
    }

    @SimpleProperty()
    public boolean WrapContent() {
        return this.wrap;
    }


    // Creates a bottom-aligned dialog with custom corners and background
    @SimpleFunction
    public void CreateStyledBottomSheet(final String dialogId, AndroidViewComponent content, boolean cancelable,
                                        int cornerTopLeft, int cornerTopRight, int cornerBottomRight, int cornerBottomLeft,
                                        int bottomSheetWidth, int bottomSheetHeight, int contentPadding, String backgroundColor,
                                        boolean transparentBackground) {
        // runOnUiThread runs the body at once when called on the UI thread; from any other thread
        // it is queued, and the dialog only lands in the map once the body has run. The dialog is
        // never shown here.
        form.runOnUiThread(() -> {
            View contentView = content.getView();
            contentView.setVisibility(View.VISIBLE);

            // Remove contentView from its current parent, if any
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }

            // Create the custom dialog
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove the title
            dialog.setContentView(contentView); // Set the content view
            dialog.setCancelable(cancelable); // Set whether the dialog is cancelable

            // Configure the window and layout parameters
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            // Set the dimensions of the bottom sheet (width and height)
            contentView.getLayoutParams().width = bottomSheetWidth;
            contentView.getLayoutParams().height = bottomSheetHeight;

            // Set the padding on the content view
            contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

            // Apply rounded corners and background color/transparency
            GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable takes an x and y radius for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left. Each corner is given the same value twice, so
            // corners are circular.
            float[] cornerRadii = new float[]{
                cornerTopLeft, cornerTopLeft,
                cornerTopRight, cornerTopRight,
                cornerBottomRight, cornerBottomRight,
                cornerBottomLeft, cornerBottomLeft
            };
            gradientDrawable.setCornerRadii(cornerRadii); // Set individual corner radii

            // Apply background color or make it transparent based on the user's input
            if (transparentBackground) {
                gradientDrawable.setColor(Color.TRANSPARENT); // Set transparent background
            } else {
                try {
                    // backgroundColor is expected without the leading '#'. For example, "FF0000"
                    // becomes "#FF0000" and parses as red, but "#FF0000" becomes "##FF0000", fails
                    // to parse and falls back to transparent.
                    gradientDrawable.setColor(Color.parseColor("#" + backgroundColor)); // Set the background color
                } catch (IllegalArgumentException e) {
                    // If the color is invalid, fallback to transparent
                    gradientDrawable.setColor(Color.TRANSPARENT);
                }
            }
            // Replacing the window background is what lets the rounded corners and transparency
            // show.
            window.setBackgroundDrawable(gradientDrawable);

            // Set the dialog gravity
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

            // Dim the background while the dialog is shown
            dialog.setOnShowListener(dialogInterface -> {
                window.setDimAmount(0.5f); // Dim behind the dialog
            });

            // Ensure the dim is removed when the dialog is dismissed
            dialog.setOnDismissListener(dialogInterface -> {
                // This dispatches OnBottomSheetDismissed, not OnDismiss, so the two kinds of sheet
                // share one dismiss event.
                window.setDimAmount(0.0f); // Remove the dim when the dialog is dismissed
                OnBottomSheetDismissed(dialogId);
            });

            // Store the dialog reference in the map
            dialogs.put(dialogId, dialog);

            // Manually set the width and height
            window.setLayout(bottomSheetWidth, bottomSheetHeight); // Set width and height
        });
    }



    // Creates a Bottom Sheet dialog with custom content.
    @SimpleFunction(description = "Creates a Bottom Sheet dialog with custom content.")
    public void CreateBottomSheet(final String dialogId, AndroidViewComponent content, boolean cancelable) {
        View contentView = content.getView();
        contentView.setVisibility(View.VISIBLE);

        // Remove contentView from its current parent
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Create a BottomSheetDialog
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.setCancelable(cancelable);

        // Set dismiss listener
        bottomSheetDialog.setOnDismissListener(dialogInterface -> OnBottomSheetDismissed(dialogId));

        // Store the dialog reference in the map
        dialogs.put(dialogId, bottomSheetDialog);
    }


    // Shows the Bottom Sheet dialog with the given ID.
    @SimpleFunction(description = "Shows the Bottom Sheet dialog with the given ID.")
    public void ShowBottomSheet(String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        // Only BottomSheetDialog entries are shown here; any other dialog type, or an unknown ID,
        // is ignored.
        if (dialog instanceof BottomSheetDialog) {
            dialog.show();
        }
    }

    // Dismisses the Bottom Sheet dialog with the given ID.
    @SimpleFunction(description = "Dismisses the Bottom Sheet dialog with the given ID.")
    public void DismissBottomSheet(String dialogId) {
        Dialog dialog = dialogs.get(dialogId);
        if (dialog instanceof BottomSheetDialog) {
            dialog.dismiss();
        }
    }

    // Event triggered when a Bottom Sheet is dismissed.
    @SimpleEvent(description = "Event triggered when a Bottom Sheet is dismissed.")
    public void OnBottomSheetDismissed(String dialogId) {
        EventDispatcher.dispatchEvent(this, "OnBottomSheetDismissed", dialogId);
    }


    @SimpleFunction(description = "Creates a dialog with a fullscreen WebView and optional UserAgent string.")
    public void CreateWebViewDialog(final String dialogId, String url, boolean cancelable, int animation, @Nullable String userAgent) {
        // Create a WebView
        WebView webView = new WebView(context);
        // JavaScript is needed for EvaluateJSInDialogWebView to return results.
        webView.getSettings().setJavaScriptEnabled(true);


        // Set user-agent string if provided
        if (userAgent != null && !userAgent.isEmpty()) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        // Set WebViewClient for handling page load events
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires after each page finishes loading, not only the first URL.
                AfterPageLoaded(dialogId, url);
            }
        });

        // Load the specified URL
        webView.loadUrl(url);

        // Ensure the WebView covers the full screen
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // Store the WebView in the map
        webViewMap.put(dialogId, webView);

        // Create an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The builder is the platform AlertDialog.Builder, which selects the second
        // createAndConfigureDialog overload.
        builder.setView(webView); // Add WebView as the content view

        // Configure and create the dialog
        createAndConfigureDialog(dialogId, builder, cancelable, animation);
    }

    // Helper method to create and configure dialog
    private void createAndConfigureDialog(String dialogId, AlertDialog.Builder builder, boolean cancelable, int animation) {
        Dialog dialog = builder.create();
        dialog.setCancelable(cancelable);

        // Apply animation
        applyAnimation(dialog, animation);

        // Set dialog listeners
        dialog.setOnDismissListener(dialogInterface -> OnDismiss(dialogId));
        dialog.setOnShowListener(dialogInterface -> {
            OnShow(dialogId);
            // Dim the background to 50% transparency (0.5f)
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0.5f; // 50% transparency
                window.setAttributes(layoutParams);
            }
        });

        // Store the dialog reference in the map
        dialogs.put(dialogId, dialog);
    }

    @SimpleFunction(description = "Evaluates JavaScript in the WebView of the specified dialog ID.")
    public void EvaluateJSInDialogWebView(final String dialogId, String javascript) {
        // Get the WebView associated with the dialog ID
        WebView webView = webViewMap.get(dialogId);
        if (webView != null) {
            // Evaluate the JavaScript code
            webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Pass the result of the JavaScript evaluation to the event
                    AfterEvaluation(dialogId, value);
                }
            });
        } else {
            // WebView not found for the given dialog ID
            Log.e("WebView", "WebView not found for dialog ID: " + dialogId);
        }
    }

    // Event triggered after the WebView has finished loading a page
    @SimpleEvent(description = "Triggered after the WebView has finished loading a page. Returns the current URL.")
    public void AfterPageLoaded(String dialogId, String url) {
        EventDispatcher.dispatchEvent(this, "AfterPageLoaded", dialogId, url);
    }

    @SimpleEvent(description = "Triggered after JavaScript has been evaluated in the WebView. Returns the result of the evaluation.")
    public void AfterEvaluation(String dialogId, String result) {
        EventDispatcher.dispatchEvent(this, "AfterEvaluation", dialogId, result);
    }

    @SimpleFunction(description = "Make a whole view with sub-elements clickable.")
    public void MakeWholeViewClickable(final AndroidViewComponent viewComponent, final String viewId, final boolean enableClick, final boolean enableLongClick) {
        final View rootView = viewComponent.getView();

        // Enable touch listener on the root view to capture touch events
        rootView.setClickable(enableClick);
        rootView.setLongClickable(enableLongClick);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Pending long-click trigger, cancelled when the touch ends early
            private final Runnable longClickRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewLongClicked(viewId); // Trigger ViewLongClicked
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Show gray overlay when touch is detected; an unconsumed touch gets no up
                        // or cancel to remove it
                        if (enableClick || enableLongClick) {
                            showGrayOverlay(rootView);
                        }

                        // Handle long-click if enabled
                        if (enableLongClick) {
                            // The pending long click fires after the system long-press timeout
                            // unless an up or cancel removes it first. Moves fall through to the
                            // default case, so sliding the finger does not cancel it.
                            rootView.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                        }

                        // Consume the touch if click or long-click handling is enabled
                        return enableClick || enableLongClick;

                    case MotionEvent.ACTION_UP:
                        rootView.removeCallbacks(longClickRunnable);
                        // Remove gray overlay with fade-out effect on touch release
                        removeGrayOverlay(rootView);

                        // Handle click if enabled
                        if (enableClick) {
                            // ViewClicked is dispatched on every release while clicks are enabled,
                            // whether or not the long-click runnable has already run.
                            ViewClicked(viewId); // Trigger ViewClicked
                        }

                        // Consume the touch if click or long-click handling is enabled
                        return enableClick || enableLongClick;

                    case MotionEvent.ACTION_CANCEL:
                        rootView.removeCallbacks(longClickRunnable);
                        // Remove gray overlay on cancel touch
                        removeGrayOverlay(rootView);
                        return true; // Intercept the touch to prevent further handling

                    default:
                        return false;
                }
            }
        });

        // Remove clickable and focusable properties from sub-controls if it's a ViewGroup
        if (rootView instanceof ViewGroup) {
            // Children are made non-clickable so their touches reach the root's listener. Only
            // children present at this moment are changed; views added later keep their own
            // handling.
            makeChildViewsPassTouchToParent((ViewGroup) rootView);
        }
    }

    private void makeChildViewsPassTouchToParent(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            // Disable clickable and focusable properties on sub-controls
            childView.setClickable(false);
            childView.setFocusable(false);

            // Recursively handle child views if they are also ViewGroups
            if (childView instanceof ViewGroup) {
                makeChildViewsPassTouchToParent((ViewGroup) childView);
            }
        }
    }

    // Show gray overlay with transparency
    private void showGrayOverlay(View view) {
        // Set a semi-transparent gray color
        int grayColor = Color.argb(100, 200, 200, 200); // Gray at about 40% opacity
        ColorDrawable overlay = new ColorDrawable(grayColor);

        // View.setForeground is available on every view from API 23 (M). Older releases draw the
        // tint through the view's overlay instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(overlay);
        } else {
            view.getOverlay().add(overlay);
        }
    }

    // Remove gray overlay with a fade-out effect
    private void removeGrayOverlay(final View view) {
        // Animate the alpha from opaque to transparent over 200ms
        ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(200);
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                // Before API 23 the tint is in the view's overlay, which has no getter; it is
                // cleared at the end.
                Drawable overlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? view.getForeground() : null;

                if (overlay instanceof ColorDrawable) {
                    ((ColorDrawable) overlay).setAlpha(alpha);
                } else if (overlay != null) {
                    // Recreate the gray overlay of showGrayOverlay with updated transparency; a
                    // foreground is only read from API 23 on
                    int grayColor = Color.argb(alpha, 200, 200, 200);
                    view.setForeground(new ColorDrawable(grayColor));
                }

                // If faded out completely, remove overlay
                if (alpha == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.setForeground(null);
                    } else {
                        view.getOverlay().clear();
                    }
                }
            }
        });
        fadeOut.start();
    }

    @SimpleEvent(description = "Triggered when the whole view is clicked.")
    public void ViewClicked(String viewId) {
        EventDispatcher.dispatchEvent(this, "ViewClicked", viewId);
    }

    @SimpleEvent(description = "Triggered when the whole view is long-clicked.")
    public void ViewLongClicked(String viewId) {
        EventDispatcher.dispatchEvent(this, "ViewLongClicked", viewId);
    }
}
