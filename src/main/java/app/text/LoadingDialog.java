/*
 * Shows a spinner dialog that cannot be cancelled, tracks whether it is showing, and can hold back
 * its own closing until a minimum display time has passed. show records when the dialog opened,
 * and dismiss compares the elapsed time against that moment, posting itself again on the main
 * looper if it is called too early. onCreate styles the window with a transparent background,
 * centred placement and optional dimming. It then loads either the plain loading layout or a
 * custom one whose logo is looked up by name at runtime. Finally it tints the spinner from the
 * settings accent color, or else from the theme accent or an intent extra.
 */
package app.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cookie.AttrRes;
import app.cookie.IdRes;
import app.cookie.LayoutRes;

public class LoadingDialog extends ProgressDialog {
    public final Activity activity;
    /**
     * A value of zero or less skips the delay check in dismiss, so the dialog closes at once.
     */
    public int minShowMillis = 0;
    public long showStartMillis;
    public boolean showing = false;
    /**
     * While false, both show and dismiss do nothing, so a dialog disabled while visible stays on
     * screen.
     */
    public boolean enabled;
    /**
     * These flags and logoName are read only in onCreate, so they must be set before the dialog is
     * first shown.
     */
    public boolean dimBehind = true;
    public boolean useCustomLayout = false;
    public boolean keepBackground = false;
    public String logoName = null;
    public LoadingDialog(Activity activity) {
        super(activity);
        enabled = true;
        this.activity = activity;
        setCancelable(false);
        setProgressStyle(STYLE_SPINNER);
        setIndeterminate(true);
    }
    @Override
    public void show() {
        // The showing guard keeps repeated show calls from restarting the minimum-time clock.
        if (enabled && !showing) {
            showing = true;
            showStartMillis = System.currentTimeMillis();
            super.show();
        }
    }
    @Override
    public void dismiss() {
        if (!enabled) return;
        showing = false;
        // keep the dialog visible for at least minShowMillis: the close comes back when that time is up
        if (minShowMillis > 0) {
            // Example: with minShowMillis 1000 and dismiss called 300 ms after show, remaining is
            // 700. The call is reposted, and the later call finds remaining at or below zero and
            // closes the dialog.
            long remaining = minShowMillis - (System.currentTimeMillis() - showStartMillis);
            if (remaining > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, remaining);
                return;
            }
        }
        showStartMillis = 0;
        try {
            // Skips closing once the activity is destroyed, and any exception from closing is only
            // logged.
            if (!activity.isDestroyed()) super.dismiss();
        } catch (Exception e) {
            AppLogger.INSTANCE.logDefault(StringDecoder.unscrambleString("", 494, 35, 93) + e.getMessage());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        if (!dimBehind) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (this.useCustomLayout) {
            setContentView(LayoutRes.dialog_loading_search_engine);
            ConstraintLayout root = getWindow().findViewById(IdRes.loading_engine_dialog_layout);
            if (!keepBackground) root.setBackgroundColor(Color.TRANSPARENT);
            int engineLogoResourceId = 0;
            if (this.logoName != null) {
                String searchEngineLogoResourceName = StringDecoder.unscrambleString("", 472, 14, 71) + logoName.toLowerCase();
                Context context = AppLogger.INSTANCE.context;
                if (context != null) {
                    // getIdentifier returns 0 when no drawable-type resource has that name, which
                    // leaves the id at 0 and removes the logo view below.
                    engineLogoResourceId = context.getResources().getIdentifier(searchEngineLogoResourceName,
                            StringDecoder.unscrambleString("", 486, 8, 90), context.getPackageName());
                }
            }
            ImageView enginePlaceHolder = getWindow().findViewById(IdRes.imageview_logo_search_engine_loading_dialog);
            if (engineLogoResourceId > 0) {
                enginePlaceHolder.setImageResource(engineLogoResourceId);
            } else {
                root.removeView(enginePlaceHolder);
            }
        } else {
            setContentView(LayoutRes.dialog_loading);
        }
        // The lookup can return null if the loaded layout has no progress bar, and then no tint is
        // applied.
        ProgressBar progressBar = findViewById(IdRes.progress_bar);
        if (progressBar != null) {
            // A parsed settings color wins; the theme and intent fallbacks are used only when
            // parsing yields null.
            Integer color = StringDecoder.parseColor(AppLogger.INSTANCE.settings.accentColorValue);
            int progressBarColor;
            if (color != null) {
                progressBarColor = color;
            } else {
                // theme color, overridable by an intent extra
                TypedArray attributes = activity.obtainStyledAttributes(new TypedValue().data, new int[]{AttrRes.colorAccent});
                // Falls back to 0 when the theme defines no accent color.
                int themeColor = attributes.getColor(0, 0);
                attributes.recycle();
                Intent intent = activity.getIntent();
                progressBarColor = intent != null
                        ? intent.getIntExtra(StringDecoder.unscrambleString("", 533, 12, 101), themeColor) : themeColor;
            }
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(progressBarColor));
        }
    }

}
