/*
 * Builds an on-device authentication challenge screen from the SupportSession held by
 * AppLogger.instance, then submits the user's answer and routes the outcome. setupChallengeView
 * fills the layout through bindChallengeInfo, addCheckboxesFor, bindButtons and
 * bindExpandableInfo, and then starts the poll-timeout timer. Button clicks, Back and the timeout
 * all lead to finishWithResult. That method writes the answer into the session on a worker thread,
 * calls submitChallenge, and then either reports completion to the status listener or starts the
 * next challenge screen. The loading dialog opened by showLoadingDialog is dismissed through
 * ChallengeHandler, and the static bitmap cache and instance list are shared by every challenge
 * screen.
 */
package app.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;

import status.ChallengeStatusListener;
import app.cookie.DrawableRes;
import app.cookie.IdRes;
import app.cookie.LayoutRes;
import app.cookie.StringRes;

import customization.ScreenConfig;
import customization.TextFieldConfig;
import customization.UiConfig;

import exceptions.ChallengeTypeException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passed to setupChallengeView is cast to the single-select, multi-select or
 * out-of-band listener interface that matches the message type. A host that lacks the matching
 * interface throws ClassCastException, which setupChallengeView reports as a runtime error.
 */
public class ChallengeActivity extends AppCompatActivity {

    // Wrap-content layout params shared by the selection controls.
    public static final LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    // Shared bitmap cache for the challenge logo and footer brand logo.
    public static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    // The challenge screens alive now; AppLogger.cleanup forgets them.
    public static final List<ChallengeActivity> activeInstances = new ArrayList<>();

    /**
     * Tag set on the whitelist checkbox that addCheckboxes creates; its value comes from
     * StringDecoder.
     */
    public static final String whitelistTag = StringDecoder.unscrambleString("",0, 9, 119);

    /**
     * Tag set on the device-binding checkbox that addCheckboxes creates.
     */
    public static final String deviceBindingTag =
            StringDecoder.unscrambleString("",9, 13, 88);

    /**
     * Platform line separator, substituted into displayed text.
     */
    public static final String lineSeparator = System.getProperty(
            StringDecoder.unscrambleString("",458, 14, 116));

    /**
     * Sets a TextView's text with the line separator substituted.
     */
    public static void setLineText(TextView view, String text) {
        view.setText(text.replace("", lineSeparator));
    }

    /**
     * Sets a TextView's text. In body format the text is split at two-character
     * separators and every second segment is rendered bold; otherwise this
     * behaves like {@link #setLineText}.
     */
    public static void setFormattedText(TextView view, String text, boolean bodyFormat) {
        // Callers choose body format when session.getStatus() equals 2. In that mode, separator
        // pairs mark bold runs; otherwise the plain replacement path below is used.
        if (bodyFormat) {
            SpannableStringBuilder styled = new SpannableStringBuilder();
            int len = text.length();
            // idx marks the start of the unread text, and inBold flips at each separator match, so
            // segments alternate plain, bold, plain. For example, with a two-character separator
            // S, "aSbSc" yields plain "a", bold "b" and plain "c".
            int idx = 0;
            boolean inBold = false;
            int nextTag;
            do {
                nextTag = text.indexOf("", idx);
                if (nextTag == -1) {
                    nextTag = text.length();
                    if (inBold) {
                        // An unclosed bold section keeps its opening separator.
                        idx -= 2;
                    }
                    // Appends the tail. For "aSb", idx is 3 when the search fails; because a bold
                    // run is open, idx steps back to 1, so the plain text "Sb" is appended.
                    styled.append(text.substring(idx, nextTag));
                } else {
                    String segment = text.substring(idx, nextTag);
                    if (inBold) {
                        // The StyleSpan covers only the segment just appended, with span flags 0.
                        styled.append(segment, new StyleSpan(Typeface.BOLD), 0);
                    } else {
                        styled.append(segment);
                    }
                    inBold = !inBold;
                    // Skips the two separator characters, so the next search starts after the
                    // match.
                    idx = nextTag + 2;
                }
            } while (nextTag < len);
            view.setText(styled);
        } else {
            view.setText(text.replace("", lineSeparator));
        }
    }

    /**
     * The dialog currently shown, if any. showLoadingDialog sets it, ChallengeHandler nulls it
     * after dismissal, and scheduleTimeout reads it so the timeout never fires while the dialog is
     * up.
     */
    public LoadingDialog dialog;

    /**
     * When true, onPause shows the exit toast. Back, the countdown and finishWithResult clear it,
     * so leaving through the challenge flow shows no toast.
     */
    public boolean showExitToast = true;

    /**
     * Poll-timeout timer created by scheduleCountdown. It is cancelled when the timeout fires and
     * again in onDestroy.
     */
    public Timer timer = null;
    /**
     * Set once the timeout path starts, so later timer ticks and onResume calls return without
     * doing anything.
     */
    public boolean submitted = false;

    /** Handler used to dismiss the loading dialog asynchronously. */
    public final Handler handler = new ChallengeHandler(this);

    /** Asks the activity's handler to dismiss the loading dialog. */
    public static void postUpdate(ChallengeActivity activity) {
        // Called from the worker thread in finishWithResult; the dismissal itself runs on the
        // handler's looper thread.
        activity.handler.sendEmptyMessage(0);
    }

    /**
     * Submits the current challenge response and reports any error to the
     * challenge listener.
     *
     * @param responseHandler optional Handler notified when the submission fails
     */
    public static boolean submitChallenge(Handler responseHandler) {
        // All state comes from AppLogger.instance.session, so no activity instance is needed. The
        // result is true when nothing failed, including the case where the session has no client
        // to submit through.
        AppLogger logger = AppLogger.instance;
        logger.ensureInitialized();
        SupportSession session = logger.session;
        // This default applies when the timeout parameter is absent or unparsable. Because 1 is
        // above zero, code 1402 then yields a protocol error rather than timedout.
        int timeout = 1;

        try {
            SslEventRelay client = session.client;
            if (client != null) {
                try {
                    // The client is initialized lazily, on first submit only. The flag is set only
                    // after initialize returns, so an initialize that throws is tried again on the
                    // next submission.
                    if (!client.initialized) {
                        client.initialize();
                        client.initialized = true;
                    }
                    // Engine failures are rewrapped so that a single catch block handles every
                    // reported error.
                    client.engine.submit();
                } catch (EngineException e) {
                    throw new CryptoWrapperException(e);
                }
            }
            return true;
        } catch (CryptoWrapperException error) {
            AppLogger current = AppLogger.instance;
            current.logDefault(StringDecoder.stackTraceOf(error));
            // The caller's handler is notified before any listener callback. finishWithResult
            // passes its ChallengeHandler here, so the loading dialog goes away first.
            if (responseHandler != null) {
                responseHandler.sendEmptyMessage(0);
            }
            ForwardingChallengeListener listener = current.getReporter();
            // Without a reporter, the failure is only logged and false is returned.
            if (listener == null) return false;

            // Codes above 1000 become protocol errors built from session parameters; codes of 1000
            // or below become runtime errors carrying the exception.
            if (error.errorCode > 1000) {
                try {
                    String timeoutStr =
                            session.getParam(StringDecoder.unscrambleString("", 397, 22, 17));
                    if (timeoutStr != null && timeoutStr.length() > 0) {
                        timeout = Integer.parseInt(timeoutStr);
                    }
                } catch (Exception e) {
                    // ignore
                }

                // Only code 1402 combined with a parsed timeout of zero or less becomes timedout.
                // For example, 1402 with "0" calls timedout, while 1402 with "30" produces a
                // protocol error.
                if (timeout <= 0 && error.errorCode == 1402) {
                    listener.timedout();
                } else {
                    String label;
                    String description = "";
                    String detail;
                    try {
                        // The nested try blocks set what survives a failure. If reading the label
                        // fails, label and detail both become empty. If reading description or
                        // detail fails, only detail becomes empty, and a description already read
                        // is kept.
                        label = session.getParam(StringDecoder.unscrambleString("", 419, 9, 50));
                        try {
                            description = session.getParam(StringDecoder.unscrambleString("", 428, 16, 117));
                            detail = session.getParam(StringDecoder.unscrambleString("", 444, 11, 121));
                        } catch (CryptoWrapperException e) {
                            detail = "";
                        }
                    } catch (CryptoWrapperException e) {
                        label = "";
                        detail = "";
                    }

                    // An empty label is replaced by the numeric code, for example "1402", and the
                    // stack trace is appended to the detail.
                    if (label.length() == 0) {
                        label = "" + error.errorCode;
                        detail = detail + StringDecoder.stackTraceOf(error);
                    }

                    TransactionError txError = new TransactionError(
                            session.getToken(),
                            label, description, detail);
                    listener.protocolError(new TransactionErrorInfo(session.getToken(), txError));
                }
            } else {
                listener.runtimeError(new ErrorInfo(error));
            }
            return false;
        }
    }

    // -- Activity lifecycle -----------------------------------------------

    @Override
    public void onBackPressed() {
        // The toast flag is cleared before finishing so onPause stays silent. Back then takes the
        // same path as the countdown: a new thread posts finishWithResult with reason 3 to the UI
        // thread.
        showExitToast = false;
        showLoadingDialog(this);

        new Thread() {
            public void run() {
                runOnUiThread(() -> ChallengeActivity.this.finishWithResult(null, null, ChallengeActivity.this, 3));
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is registered before the session check, so even a screen that finishes at
        // once stays listed until onDestroy.
        activeInstances.add(this);
        checkSessionValid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An uninitialized session finishes the screen here. Otherwise the poll timeout is checked
        // at once, so a timeout that ran out while the screen was paused ends the challenge on
        // return.
        if (checkSessionValid()) return;

        AppLogger logger = AppLogger.instance;
        logger.ensureInitialized();
        SupportSession session = logger.session;

        scheduleTimeout(this, session);
    }

    /**
     * Clears the cached challenge images, then defers to the platform handler.
     */
    @Override
    public void onTrimMemory(int level) {
        // The cache is static, so this clears the images of every challenge screen, not just this
        // one.
        bitmapCache.clear();
        super.onTrimMemory(level);
    }

    @Override
    public void onPause() {
        // isChangingConfigurations keeps the toast from appearing on rotation and other
        // configuration changes.
        if (showExitToast && !isChangingConfigurations()) {
            Context ctx = AppLogger.instance.context;
            if (ctx != null) {
                String msg = ctx.getResources().getString(StringRes.exitToast);
                // An empty string resource disables the toast.
                if (msg.length() > 0) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here prevents a later tick from running scheduleTimeout against a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SDKToolbarLayout.E = null;
        activeInstances.remove(this);
        super.onDestroy();
    }

    // -- Activity setup ---------------------------------------------------


    /**
     * Builds the challenge form, header, footer, and text-entry fields based
     * on the current {@link SupportSession} state.
     *
     * @param activity  the activity that hosts the challenge screen
     * @param context   the activity context (for resources and styling)
     * @param listener  fired when the user clicks the submit button
     */
    public void setupChallengeView(AppCompatActivity activity,
                                   Context context,
                                   View.OnClickListener listener) {
        AppLogger logger = AppLogger.instance;

        // Returns before touching the layout when the logger is not initialized; in that case
        // onCreate's check has already called finish.
        if (!logger.initialized) return;

        try {
            logger.ensureInitialized();
            SupportSession session = logger.session;
            ItemType messageType = session.getMessageType();

            // HTML message types return before any layout or listener is set up here.
            if (messageType == ItemType.HTML) return;
            // A default UiConfig is created and stored on the logger at first use, so later
            // screens reuse it.
            if (logger.callback == null) {
                logger.callback = new UiConfig();
            }

            UiConfig config = logger.callback;
            ScreenConfig screen = config.screenConfig();

            // FLAG_SECURE keeps the challenge out of screenshots and recent-apps thumbnails.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

            // The content view must be set before any of the findViewById calls below can find
            // their views.
            activity.setContentView(LayoutRes.challenge);
            StringDecoder.styleToolbar(activity.getWindow(), activity.getIntent());

            SDKToolbarLayout.getCancelButton().setOnClickListener(new DialogClickListener(this, activity));

            String backgroundColor = config.backgroundColor();
            if (backgroundColor != null) {
                // A color that fails to parse gives null, and the header keeps its layout
                // background.
                Integer resolved = StringDecoder.parseColor(backgroundColor);
                if (resolved != null) {
                    activity.findViewById(IdRes.header).setBackgroundColor(resolved);
                }
            }

            String logoUrl = session.getBody();
            ImageView logoView = activity.findViewById(IdRes.logo);
            // An empty URL starts no load, so the ImageView keeps whatever the layout gives it;
            // the same holds for the footer logo.
            if (logoUrl.length() > 0) {
                new ImageLoadTask(logoView, bitmapCache).execute(logoUrl);
            }

            String footerLogoUrl = session.getTitle();
            ImageView footerBrandLogo = activity.findViewById(IdRes.footerLogo);
            if (footerLogoUrl.length() > 0) {
                new ImageLoadTask(footerBrandLogo, bitmapCache).execute(footerLogoUrl);
            }

            LinearLayout mainLayout = activity.findViewById(IdRes.mainLayout);

            // Order matters. Entry controls go into entryLayout first. addCheckboxesFor then reads
            // the button container's index in mainLayout, and bindButtons only removes views
            // inside that container, so that index stays valid.
            bindChallengeInfo(activity, context, mainLayout, session, config);

            addCheckboxesFor(activity, screen, session);

            bindButtons(activity, mainLayout, session, listener, config, messageType);

            bindExpandableInfo(activity, context, session, config);

            // The soft keyboard stays hidden until the user taps a field.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // The timer starts last, once the whole form exists.
            this.scheduleCountdown(activity, session);

        } catch (Exception e) {
            AppLogger.instance.getReporter().runtimeError(
                    new ErrorInfo(
                            StringDecoder.unscrambleString("", 67, 4, 34),
                            StringDecoder.stackTraceOf(e)));
        }
    }

    /**
     * Populates the header, info text, logo, label, and the entry controls for
     * the current message type. Status 2 selects body format.
     */
    public final void bindChallengeInfo(AppCompatActivity activity,
                                        Context context, LinearLayout mainLayout,
                                        SupportSession session,
                                        UiConfig config) {
        ScreenConfig screen = config.screenConfig();

        ItemType messageType = session.getMessageType();
        int status = session.getStatus();
        // Status 2 selects body format for every text set in this method and for the two-field
        // entry layout.
        boolean bodyFormat = status == 2;

        TextView headerText = mainLayout.findViewById(IdRes.headerText);
        SslEventRelay headerClient = session.client;
        // Without a client, the header text is empty.
        setLineText(headerText, headerClient == null ? "" : headerClient.engine.headerText.text.toString());

        // Style the info header.
        UiConfig.LabelKey infoHeaderKey = UiConfig.LabelKey.INFO_HEADER;
        String headerTextColorOverride = screen.findTextColor(infoHeaderKey);
        // A per-label color override wins; otherwise the screen-wide info text color is used. The
        // font falls back the same way.
        String headerTextColor = headerTextColorOverride != null
                ? headerTextColorOverride
                : screen.getInfoTextColor();

        String headerBackgroundColor = screen.findBackgroundColor(infoHeaderKey);
        String headerFontName = screen.findFont(infoHeaderKey);
        if (headerFontName == null) headerFontName = screen.getInfoFont();
        int headerFontSize = StringDecoder.resolveLabelFontSize(screen, infoHeaderKey);
        int headerAlignment = screen.headerTextAlignment();
        int[] headerPadding = screen.getPadding(infoHeaderKey);
        StringDecoder.styleText(headerText, headerTextColor, headerBackgroundColor, headerFontName,
                headerFontSize, headerAlignment, headerPadding);

        LinearLayout infoLayout = activity.findViewById(IdRes.infoLayout);

        TextView infoText = infoLayout.findViewById(IdRes.infoText);
        SslEventRelay infoClient = session.client;
        setFormattedText(infoText, infoClient == null ? "" : infoClient.engine.infoText.text.toString(), bodyFormat);
        StringDecoder.bindLabel(screen, infoText, UiConfig.LabelKey.INFO_TEXT);

        SslEventRelay logoClient = session.client;
        // The indicator stays only when a client exists and its engine asks for it.
        if (logoClient == null || !logoClient.engine.showInfoTextIndicator) {
            infoLayout.removeView(activity.findViewById(IdRes.infoTextIndicator));
        }

        TextView labelView = mainLayout.findViewById(IdRes.labelView);
        // No label for body-format text entry.
        boolean hideLabel = bodyFormat && messageType == ItemType.TEXT;
        String labelValue;
        if (hideLabel) {
            labelValue = null;
        } else {
            SslEventRelay labelClient = session.client;
            labelValue = labelClient != null ? labelClient.engine.label.text.toString() : "";
        }

        // A hidden or empty label removes the view, so no blank row remains.
        if (labelValue != null && labelValue.length() != 0) {
            labelView.setText(labelValue.replace("", lineSeparator));
            StringDecoder.bindLabel(screen, labelView, UiConfig.LabelKey.INFO_LABEL);
        } else {
            mainLayout.removeView(labelView);
        }

        LinearLayout entryLayout = activity.findViewById(IdRes.entryLayout);

        if (messageType == ItemType.TEXT) {
            // In non-body format there is one field from createEditText, styled with the first
            // field config. It gets no input type, length filter or counter from addTextInput.
            if (!bodyFormat) {
                // Standard single-field text entry.
                EditText textEditor = this.createEditText(context);
                StringDecoder.styleTextField(config.firstField(), textEditor);
                entryLayout.addView(textEditor);
            } else {
                // bodyFormat text entry — supports two text input fields.
                ScreenConfig screenCfg = config.screenConfig();

                SslEventRelay client = session.client;
                // Each descriptor is null when the client or that engine field is missing. The
                // first descriptor is dereferenced below, so this branch requires a client with a
                // first entry field.
                StateWrapper firstDesc = (client != null && client.engine.firstEntryField != null)
                        ? new StateWrapper(client.engine.firstEntryField) : null;
                StateWrapper secondDesc = (client != null && client.engine.secondEntryField != null)
                        ? new StateWrapper(client.engine.secondEntryField) : null;

                // On landscape-oriented devices with two entry fields side by side.
                boolean landscape = isLandscape();
                // Fields sit side by side only with two fields in landscape; otherwise both stack
                // in entryLayout.
                boolean hasDuplicateRow = (secondDesc != null) && landscape;

                LinearLayout primaryColumn;
                LinearLayout duplicateColumn;

                if (hasDuplicateRow) {
                    // Horizontal LinearLayout with two equal-weight columns.
                    LinearLayout duplicateRow = new LinearLayout(context);
                    duplicateRow.setOrientation(LinearLayout.HORIZONTAL);
                    // Width 0 with weight 1 splits the row evenly, each column minus 16 px of
                    // margin on both sides. Both columns share this one params object.
                    LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    int EPSILON = 16;
                    colParams.setMargins(EPSILON, 0, EPSILON, 0);

                    primaryColumn = new LinearLayout(context);
                    primaryColumn.setOrientation(LinearLayout.VERTICAL);
                    primaryColumn.setLayoutParams(colParams);

                    duplicateColumn = new LinearLayout(context);
                    duplicateColumn.setOrientation(LinearLayout.VERTICAL);
                    duplicateColumn.setLayoutParams(colParams);

                    duplicateRow.addView(primaryColumn);
                    duplicateRow.addView(duplicateColumn);
                    entryLayout.addView(duplicateRow);
                } else {
                    // Both names point at entryLayout, so the code below adds every label and
                    // field to one vertical list.
                    primaryColumn = entryLayout;
                    duplicateColumn = entryLayout;
                }

                // First label + field.
                TextView primaryLabel = createLabel(context, firstDesc.state.buffer.text.toString(), false);
                StringDecoder.bindLabel(screenCfg, primaryLabel, UiConfig.LabelKey.DATA_ENTRY_LABEL);
                primaryColumn.addView(primaryLabel);
                addTextInput(context, primaryColumn, config.firstField(), firstDesc);

                // Second label + field.
                if (secondDesc != null) {
                    // A 20 px top margin is added only when the fields are stacked and the first
                    // field shows no counter; addTextInput enables the counter only when blockPos
                    // is above 0.
                    boolean needSeparator = !hasDuplicateRow && firstDesc.state.blockPos <= 0;
                    TextView secondaryLabel = createLabel(context, secondDesc.state.buffer.text.toString(), needSeparator);
                    StringDecoder.bindLabel(screenCfg, secondaryLabel, UiConfig.LabelKey.DATA_ENTRY_LABEL_2);
                    duplicateColumn.addView(secondaryLabel);
                    addTextInput(context, duplicateColumn, config.secondField(), secondDesc);
                }
            }

        } else if (messageType == ItemType.SINGLE_SELECT) {
            // The cast requires the host activity to implement this interface.
            ClientSingleSelectorChallengeListener singleSelectForm = (ClientSingleSelectorChallengeListener) activity;
            SslEventRelay client = session.client;
            // The engine's choices pass through CloneableList and then ParamArrays, and the values
            // array of the result drives the radio buttons. With no client, ParamArrays receives
            // null.
            CloneableList originalChoices = (client != null) ? new CloneableList(client.engine.choices, true) : null;
            ParamArrays cloned = new ParamArrays(originalChoices);
            singleSelectForm.a = cloned;
            String[] choices = cloned.values;
            // A null values array raises ChallengeTypeException, which setupChallengeView catches
            // and reports.
            if (choices == null) {
                throw new ChallengeTypeException(StringDecoder.unscrambleString("", 71, 55, 124));
            }

            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.setLayoutParams(wrapContentParams);
            LinearLayout formRoot = entryLayout;

            String groupBgColor = screen.findBackgroundColor(UiConfig.LabelKey.SELECTION_LIST);
            Integer resolvedBg = StringDecoder.parseColor(groupBgColor);
            // The selection background color is applied to the whole entryLayout, not just the
            // radio group.
            if (resolvedBg != null) formRoot.setBackgroundColor(resolvedBg);

            for (int i = 0; i < choices.length; i++) {
                String text = choices[i];
                RadioButton radioButton = new RadioButton(context);
                radioButton.setLayoutParams(wrapContentParams);
                setLineText(radioButton, text);
                // Ids start at 0x1388, which is 5000: the first choice gets 5000 and the third
                // 5002, so a checked id minus 5000 gives the choice's index.
                radioButton.setId(i + 0x1388);
                StringDecoder.bindLabel(screen, radioButton, UiConfig.LabelKey.SELECTION_LIST);
                radioGroup.addView(radioButton);
            }

            formRoot.addView(radioGroup);

        } else if (messageType == ItemType.MULTI_SELECT) {
            ClientMultiSelectChallengeListener multiSelect = (ClientMultiSelectChallengeListener) activity;
            SslEventRelay client = session.client;
            CloneableList originalChoices = (client != null) ? new CloneableList(client.engine.choices, true) : null;
            ParamArrays cloned = new ParamArrays(originalChoices);
            multiSelect.a = cloned;
            String[] choices = cloned.values;
            if (choices == null) {
                throw new ChallengeTypeException(StringDecoder.unscrambleString("", 126, 55, 78));
            }

            // The checkboxes get no ids, and this array is not kept; their order in entryLayout
            // matches the order of the choices.
            CheckBox[] checkBoxes = new CheckBox[choices.length];
            LinearLayout formRoot = entryLayout;

            for (int i = 0; i < choices.length; i++) {
                checkBoxes[i] = new CheckBox(context);
                checkBoxes[i].setLayoutParams(wrapContentParams);
                setLineText(checkBoxes[i], choices[i]);
                StringDecoder.bindLabel(screen, checkBoxes[i], UiConfig.LabelKey.SELECTION_LIST);
                formRoot.addView(checkBoxes[i]);
            }

            String groupBgColor = screen.findBackgroundColor(UiConfig.LabelKey.SELECTION_LIST);
            Integer resolvedBg = StringDecoder.parseColor(groupBgColor);
            if (resolvedBg != null) formRoot.setBackgroundColor(resolvedBg);

        } else if (messageType == ItemType.OOB) {
            ClientOutOfBandChallengeListener oobForm = (ClientOutOfBandChallengeListener) activity;
            // With status 0, a passing flag check on the listener and a non-empty getLocale(), the
            // info text is replaced by getLocale() and the indicator is removed if it is still
            // present.
            if (status == 0 && oobForm.a && session.getLocale().length() > 0) {
                setLineText(infoText, session.getLocale());
                int indicatorId = IdRes.infoTextIndicator;
                if (infoLayout.findViewById(indicatorId) != null) {
                    infoLayout.removeView(activity.findViewById(indicatorId));
                }
            }
        }
    }

    /**
     * Binds the "Why?" and expandable-info sections. Each is hidden if
     * the corresponding session field is empty.
     */
    public final void bindExpandableInfo(AppCompatActivity activity,
                                         Context context,
                                         SupportSession session,
                                         UiConfig config) {
        ScreenConfig screen = config.screenConfig();

        LinearLayout expandableLayout = activity.findViewById(IdRes.expandableLayout);
        TextView whyButton = expandableLayout.findViewById(IdRes.whyButton);
        TextView whyText = expandableLayout.findViewById(IdRes.whyText);

        // This value goes straight to setDrawableAt: 1 puts the icon on the left, 0 on the right,
        // and any other value shows none.
        int drawableIndex = config.drawablePosition();

        Resources res = context.getResources();
        Drawable expandDrawable = res.getDrawable(DrawableRes.expand256);
        Drawable collapseDrawable = res.getDrawable(DrawableRes.collapse256);

        boolean bodyFormat = session.getStatus() == 2;

        // Use the bitmap sizes; fall back to 30x30 for non-bitmap drawables.
        final int minIconSize = 30;

        // setCompoundDrawables draws a drawable at its bounds, so bounds must be set. Bitmap
        // drawables use their pixel size, and any other drawable falls back to 30 by 30.
        int expandedWidth = minIconSize;
        int expandedHeight = minIconSize;
        if (expandDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) expandDrawable).getBitmap();
            expandedWidth = bitmap.getWidth();
            expandedHeight = bitmap.getHeight();
        }

        int collapsedHeight = minIconSize;
        int collapsedWidth = minIconSize;
        if (collapseDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) collapseDrawable).getBitmap();
            collapsedWidth = bitmap.getWidth();
            collapsedHeight = bitmap.getHeight();
        }

        expandDrawable.setBounds(0, 0, expandedWidth, expandedHeight);
        collapseDrawable.setBounds(0, 0, collapsedWidth, collapsedHeight);

        // The "why" section exists only when getSubject() is non-empty; otherwise both its button
        // and its text are removed.
        if (session.getSubject().length() > 0) {
            this.setDrawableAt(whyButton, expandDrawable, drawableIndex);
            setLineText(whyButton, session.getSubject());
            whyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicks toggle only between VISIBLE and GONE, and INVISIBLE is ignored. Both
                    // sections share the same two drawable objects.
                    if (whyText.getVisibility() == View.VISIBLE) {
                        ChallengeActivity.this.setDrawableAt(whyButton, expandDrawable, drawableIndex);
                        whyText.setVisibility(View.GONE);
                    } else if (whyText.getVisibility() == View.GONE) {
                        ChallengeActivity.this.setDrawableAt(whyButton, collapseDrawable, drawableIndex);
                        whyText.setVisibility(View.VISIBLE);
                    }
                }
            });
            SslEventRelay whyClient = session.client;
            setFormattedText(whyText, whyClient == null ? "" : whyClient.engine.subjectText.text.toString(), bodyFormat);
            // The text starts collapsed, matching the expand icon set above.
            whyText.setVisibility(View.GONE);
        } else {
            expandableLayout.removeView(whyButton);
            expandableLayout.removeView(whyText);
        }

        TextView expandButton = expandableLayout.findViewById(IdRes.expandButton);
        TextView expandText = expandableLayout.findViewById(IdRes.expandText);
        if (session.getChannel().length() > 0) {
            this.setDrawableAt(expandButton, expandDrawable, drawableIndex);
            setLineText(expandButton, session.getChannel());
            expandButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (expandText.getVisibility() == View.VISIBLE) {
                        ChallengeActivity.this.setDrawableAt(expandButton, expandDrawable, drawableIndex);
                        expandText.setVisibility(View.GONE);
                    } else if (expandText.getVisibility() == View.GONE) {
                        ChallengeActivity.this.setDrawableAt(expandButton, collapseDrawable, drawableIndex);
                        expandText.setVisibility(View.VISIBLE);
                    }
                }
            });
            SslEventRelay channelClient = session.client;
            setFormattedText(expandText, channelClient != null ? channelClient.engine.channelText.text.toString() : "", bodyFormat);
            expandText.setVisibility(View.GONE);
            // Gravity and drawable padding are set only in this branch, so without expandable-info
            // text the why button keeps its layout defaults.
            whyButton.setGravity(Gravity.CENTER_VERTICAL);
            expandButton.setGravity(Gravity.CENTER_VERTICAL);
            whyButton.setCompoundDrawablePadding(20);
            expandButton.setCompoundDrawablePadding(20);
        } else {
            expandableLayout.removeView(expandButton);
            expandableLayout.removeView(expandText);
        }

        // Labels are bound even to views removed above; those objects still exist but are no
        // longer shown.
        StringDecoder.bindLabel(screen, whyButton, UiConfig.LabelKey.WHY_INFO);
        StringDecoder.bindLabel(screen, whyText, UiConfig.LabelKey.WHY_INFO_TEXT);
        StringDecoder.bindLabel(screen, expandButton, UiConfig.LabelKey.EXPANDABLE_INFO);
        StringDecoder.bindLabel(screen, expandText, UiConfig.LabelKey.EXPANDABLE_INFO_TEXT);
    }

    /**
     * Binds submit, secondary, and additional buttons based on the current
     * session state. Removes buttons that have no label or no action (e.g. the
     * OOB continue button when its label is empty).
     */
    public final void bindButtons(AppCompatActivity activity,
                                  LinearLayout mainLayout, SupportSession session,
                                  View.OnClickListener listener,
                                  UiConfig config, ItemType messageType) {
        boolean removeSubmit = false;
        boolean removeSecondary = false;
        Button submitView = mainLayout.findViewById(IdRes.submitButton);

        SslEventRelay client = session.client;
        String submitLabel;
        UiConfig.ButtonKey submitKey;
        if (messageType == ItemType.OOB) {
            submitLabel = client == null ? "" : client.engine.continueText.text.toString();
            submitKey = UiConfig.ButtonKey.CONTINUE;
            // An OOB screen without continue text loses its submit button, while every other type
            // keeps submit even when its label is empty.
            removeSubmit = submitLabel.length() == 0;
        } else {
            submitLabel = client == null ? "" : client.engine.buttonText.text.toString();
            submitKey = UiConfig.ButtonKey.SUBMIT;
        }

        if (removeSubmit) {
            LinearLayout buttonContainer = activity.findViewById(IdRes.buttonContainer);
            buttonContainer.removeView(submitView);
        } else {
            setLineText(submitView, submitLabel);
            StringDecoder.styleButton(config.buttonStyle(submitKey), submitView);
            submitView.setOnClickListener(listener);
        }

        Button secondaryView = mainLayout.findViewById(IdRes.secondButton);
        UiConfig.ButtonKey secondaryKey;
        if (session.isRichText() && messageType == ItemType.OOB) {
            // The buttons are reordered only when submit is still in the bar. A non-empty label
            // means it was not removed, so a removed submit is never added back. The result places
            // the secondary button first and submit second.
            if (submitLabel.length() > 0) {
                LinearLayout buttonBar = (LinearLayout) secondaryView.getParent();
                buttonBar.removeView(submitView);
                buttonBar.removeView(secondaryView);
                buttonBar.addView(secondaryView, 0);
                buttonBar.addView(submitView, 1);
            }
            SslEventRelay labelClient = session.client;
            String oobButtonLabel = labelClient == null ? "" : labelClient.engine.oobButtonText.text.toString();
            SslEventRelay urlClient = session.client;
            String oobUrl = urlClient != null ? urlClient.engine.oobUrl.text.toString() : "";

            // The open-app button needs both a label and a URL; if either is missing, it is
            // removed.
            if (oobButtonLabel.length() > 0 && oobUrl.length() > 0) {
                secondaryView.setText(oobButtonLabel.replace("", lineSeparator));
                secondaryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ChallengeActivity.this.openOobUrl(activity, session);
                    }
                });
                secondaryKey = UiConfig.ButtonKey.OOB_OPEN_APP;
                StringDecoder.styleButton(config.buttonStyle(secondaryKey), secondaryView);
            } else {
                removeSecondary = true;
            }
        } else {
            SslEventRelay resendClient = session.client;
            String resendLabel = resendClient != null ? resendClient.engine.resendText.text.toString() : "";
            // The resend button appears only for TEXT challenges with resend text. Its click calls
            // finishWithResult with reason 1, which triggers the extra parameter reads before and
            // after submission.
            if (messageType == ItemType.TEXT && resendLabel.length() > 0) {
                secondaryView.setText(resendLabel.replace("", lineSeparator));
                secondaryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ChallengeActivity.this.finishWithResult(null, null, activity, 1);
                    }
                });
                secondaryKey = UiConfig.ButtonKey.RESEND;
                StringDecoder.styleButton(config.buttonStyle(secondaryKey), secondaryView);
            } else {
                removeSecondary = true;
            }
        }

        if (removeSecondary) {
            LinearLayout buttonContainer = activity.findViewById(IdRes.buttonContainer);
            buttonContainer.removeView(secondaryView);
        }

        Button additionalView = mainLayout.findViewById(IdRes.additionalButton);
        // The additional button needs rich text and a non-empty server URL string, which also
        // serves as its label. Its click uses reason 2, which marks the engine cancelled.
        if (session.isRichText() && session.getServerUrl().length() > 0) {
            String cancelText = session.getServerUrl();
            if (cancelText.length() > 0) {
                setLineText(additionalView, session.getServerUrl());
                additionalView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ChallengeActivity.this.finishWithResult(null, null, activity, 2);
                    }
                });
                StringDecoder.styleButton(config.buttonStyle(UiConfig.ButtonKey.ADDITIONAL), additionalView);
            }
        } else {
            LinearLayout buttonContainer = activity.findViewById(IdRes.buttonContainer);
            buttonContainer.removeView(additionalView);
        }
    }

    /**
     * Places the whitelist and device-binding checkboxes: before the button
     * container, in the side column in landscape body format, or at the end
     * of the main layout.
     */
    public final void addCheckboxesFor(AppCompatActivity activity,
                                       ScreenConfig screen,
                                       SupportSession session) {
        SslEventRelay client = session.client;
        // Without a client, placement is 0, which never selects the before-buttons slot.
        int placement = client == null ? 0 : client.engine.checkboxPlacement;
        boolean bodyFormat = session.getStatus() == 2;

        LinearLayout mainLayout = activity.findViewById(IdRes.mainLayout);
        // Body format with placement 1 inserts the checkboxes at the button container's index,
        // just above the buttons. For example, with the container at index 4, whitelist goes to 4,
        // binding to 5, and the container moves to 6.
        if (bodyFormat && placement == 1) {
            addCheckboxes(mainLayout, screen,
                    mainLayout.indexOfChild(mainLayout.findViewById(IdRes.buttonContainer)), session);
        } else {
            boolean hasCheckbox;
            if (session.getUserName().length() > 0) {
                hasCheckbox = true;
            } else {
                SslEventRelay bindingClient = session.client;
                hasCheckbox = (bindingClient == null ? "" : bindingClient.engine.deviceBinding.text.toString()).length() > 0;
            }
            boolean hasExpandable = session.getSubject().length() > 0 || session.getChannel().length() > 0;
            // The side column is used only in body format, in landscape, when a checkbox label
            // exists and either why or expandable text exists. It gets width 0, WRAP_CONTENT
            // height and weight 1.
            if (bodyFormat && hasCheckbox && hasExpandable && isLandscape()) {
                LinearLayout column = ((LinearLayout) activity.findViewById(IdRes.contentRow))
                        .findViewById(IdRes.checkboxColumn);
                column.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                addCheckboxes(column, screen, -1, session);
            } else {
                // In all other cases the checkboxes are appended to the end of mainLayout.
                addCheckboxes(mainLayout, screen, -1, session);
            }
        }
    }

    /**
     * Adds a labeled checkbox to the form at the given index. The checkbox
     * toggles a session field (whitelist / device-binding) on click.
     */
    public final void addCheckBox(LinearLayout entryLayout,
                                  String label,
                                  String viewTag,
                                  ScreenConfig screen,
                                  UiConfig.LabelKey labelKey,
                                  int insertIndex,
                                  CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        CheckBox checkBox = new CheckBox(entryLayout.getContext());
        checkBox.setTag(viewTag);
        checkBox.setText(label.replace("", lineSeparator));
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        // The 40 px minimum height applies even when the label is short.
        checkBox.setMinimumHeight(40);

        // An insertIndex of -1 makes addView append. The label is styled after the box is added.
        entryLayout.addView(checkBox, insertIndex);
        StringDecoder.bindLabel(screen, checkBox, labelKey);
    }

    /**
     * Adds the whitelist checkbox when the session has a user name, and the
     * device-binding checkbox when rich text is enabled and a binding label exists.
     */
    public final void addCheckboxes(LinearLayout container, ScreenConfig screen,
                                    int index, SupportSession session) {
        if (session.getUserName().length() > 0) {
            // The listener writes the checked state straight into the engine's whitelisted field;
            // with no client, the change is ignored.
            CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SslEventRelay client = session.client;
                    if (client != null) client.engine.whitelisted = isChecked;
                }
            };
            ChallengeActivity.this.addCheckBox(container, session.getUserName(), whitelistTag,
                    screen, UiConfig.LabelKey.WHITELIST, index, onCheckedChange);
            // The index is bumped so the binding box lands right after the whitelist box; -1 stays
            // -1 and keeps appending.
            if (index >= 0) index++;
        }

        // The device-binding box needs both rich text and a non-empty binding label.
        if (session.isRichText()) {
            SslEventRelay sslClient = session.client;
            String bindingText = (sslClient == null) ? "" : sslClient.engine.deviceBinding.text.toString();
            if (bindingText.length() > 0) {
                CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SslEventRelay activeClient = session.client;
                        if (activeClient != null) activeClient.engine.deviceBound = isChecked;
                    }
                };
                ChallengeActivity.this.addCheckBox(container, bindingText, deviceBindingTag,
                        screen, UiConfig.LabelKey.DEVICE_BINDING, index, onCheckedChange);
            }
        }
    }

    /**
     * Builds and adds a single-line text entry field with hint/filters wired
     * from the state-machine descriptor.
     */
    public final void addTextInput(Context context, LinearLayout parent,
                                   TextFieldConfig fieldConfig,
                                   StateWrapper descriptor) {
        EditText field = this.createEditText(context);
        // bytesIn equal to 1 selects numeric input, and any other value selects text; aborted
        // switches to the matching password variation. For example, bytesIn 1 with aborted true
        // gives a numeric password field.
        field.setInputType(descriptor.state.bytesIn == 1
                ? (descriptor.state.aborted
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER)
                : (descriptor.state.aborted
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT));

        // The autofill calls exist only from API 26 on. Only flushed fields take part: bytesOut 1
        // or 2 picks a hint, and any other value marks the field important without a hint.
        if (Build.VERSION.SDK_INT >= 26 && descriptor.state.flushed) {
            int hint = descriptor.state.bytesOut;
            if (hint == 1) {
                field.setAutofillHints("");
            } else if (hint == 2) {
                field.setAutofillHints("");
            }
            field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        StringDecoder.styleTextField(fieldConfig, field);

        TextInputLayout wrapper = new TextInputLayout(context);
        // The finished flag controls the password visibility toggle.
        wrapper.setPasswordVisibilityToggleEnabled(descriptor.state.finished);
        int maxLen = descriptor.state.blockPos;

        // A blockPos above 0 shows a counter and caps input at that length. For example, 8 shows a
        // counter against 8 and a filter of 8, while 0 gives no counter and a filter of 45.
        if (maxLen > 0) {
            wrapper.setCounterEnabled(true);
            wrapper.setCounterMaxLength(maxLen);
        }

        int limit = maxLen > 0 ? maxLen : 45;
        // setFilters replaces the field's whole filter array, so this LengthFilter is the only
        // filter left.
        field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });

        // The field sits inside the TextInputLayout so the counter and toggle apply to it; only
        // the wrapper is added to the parent.
        wrapper.addView(field);
        parent.addView(wrapper);
    }

    /**
     * Builds a bold TextView usable as a form label, with an optional top margin.
     */
    public final TextView createLabel(Context context, String text, boolean needSeparator) {
        TextView label = new TextView(context);
        label.setText(text.replace("", lineSeparator));
        // Bold is applied on top of the label's current typeface, keeping its font family.
        label.setTypeface(label.getTypeface(), Typeface.BOLD);

        // Both -2 values mean WRAP_CONTENT. New params start with zero margins, so the separator
        // case yields a 20 px top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        if (needSeparator) {
            layoutParams.setMargins(layoutParams.leftMargin, 20 + layoutParams.topMargin,
                    layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        label.setLayoutParams(layoutParams);
        return label;
    }

    /**
     * Builds a styled EditText with consistent layout params.
     */
    public final EditText createEditText(Context context) {
        EditText editText = new EditText(context);
        // The field starts empty and single-line. Its left padding is 20 px, it spans the parent's
        // width (-1 is MATCH_PARENT), and its background comes from DrawableRes.edittext.
        editText.setText("");
        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setPadding(
                20,
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                editText.getPaddingBottom());
        editText.setBackground(
                ContextCompat.getDrawable(context, DrawableRes.edittext));
        editText.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -2));
        return editText;
    }

    /**
     * Sets a drawable on a TextView: 1 = left, 0 = right, anything else clears it.
     */
    public final void setDrawableAt(TextView textView, Drawable drawable, int position) {
        // Position 1 puts the drawable on the left, 0 on the right, and anything else clears all
        // four compound drawables.
        if (position == 1) {
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (position == 0) {
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    // -- Grid / land helpers ----------------------------------------------

    /**
     * Shows the loading dialog and finishes the challenge with close reason 3,
     * handed from a background thread to the UI thread.
     */
    public void startCountdown(AppCompatActivity activity) {
        // This follows the same path as Back. The toast is suppressed, the dialog is shown, and a
        // thread posts finishWithResult with reason 3 to the UI thread.
        showExitToast = false;
        showLoadingDialog(activity);

        Thread poller = new Thread() {
            public void run() {
                activity.runOnUiThread(() -> ChallengeActivity.this.finishWithResult(null, null, activity, 3));
            }
        };
        poller.start();
    }

    /** Opens the loading dialog; in debug mode its timeout is 1000. */
    public final void showLoadingDialog(AppCompatActivity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        // In debug mode, minShowMillis is raised to 1000; otherwise LoadingDialog keeps its own
        // default.
        if (AppLogger.instance.settings.debugEnabled) {
            loadingDialog.minShowMillis = 1000;
        }
        // The dialog is stored so ChallengeHandler can dismiss it and scheduleTimeout can see that
        // it is showing.
        this.dialog = loadingDialog;
        loadingDialog.show();
    }

    /**
     * Opens the engine's out-of-band URL in a new task. Any failure, such as no app handling the
     * intent, sets the session limit to 1 and finishes with reason 3 and empty input.
     */
    public void openOobUrl(AppCompatActivity activity, SupportSession session) {
        try {
            SslEventRelay sslClient = session.client;
            String urlText = (sslClient == null) ? "" : sslClient.engine.oobUrl.text.toString();
            Uri link = Uri.parse(urlText);
            Intent openUrlIntent = new Intent("", link);
            openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openUrlIntent.setAction(StringDecoder.unscrambleString("",317, 26, 57));
            activity.startActivity(openUrlIntent);
        } catch (Exception e) {
            session.setLimit(1);
            finishWithResult("", null, activity, 3);
        }
    }

    /** True when the screen is currently in landscape orientation. */
    public boolean isLandscape() {
        // getSize gives the app window size. For example, 1920 by 1080 counts as landscape, while
        // a square window does not.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x > size.y;
    }

    /**
     * Schedules the form's countdown timer. The first check fires after the
     * configured poll timeout; later checks follow every second.
     *
     * @param activity the host form
     */
    public void scheduleCountdown(AppCompatActivity activity, SupportSession session) {
        // Only one timer is created per activity, so repeated calls are ignored.
        if (timer == null) {
            int pollTimeoutSec = session.getPollTimeout();
            // A poll timeout of zero or less skips the timer and checks at once.
            if (pollTimeoutSec <= 0) {
                this.scheduleTimeout(activity, session);
                return;
            }

            timer = new Timer();
            // The task runs on the Timer's own thread. For example, 30 seconds gives a first check
            // at 30000 ms and then one every 1000 ms; scheduleTimeout hops to the UI thread
            // itself.
            timer.schedule(new TimerTask() {
                public void run() {
                    ChallengeActivity.this.scheduleTimeout(activity, session);
                }
            }, 1000L * pollTimeoutSec, 1000L);
        }
    }

    /**
     * Once the poll timeout has run out and no dialog is showing, logs a
     * warning, ends the challenge on the UI thread and cancels the timer.
     *
     * @param activity the host form
     */
    public final void scheduleTimeout(final AppCompatActivity activity, final SupportSession session) {
        // Nothing happens after the timeout has fired or while a loading dialog shows, so a
        // submission in progress is never cut off.
        if (submitted || (dialog != null && dialog.isShowing())) return;
        // Ticks do nothing until getPollTimeout reports zero or less.
        if (session.getPollTimeout() <= 0) {
            // The flag is set before posting, so a second tick cannot queue another countdown.
            this.submitted = true;

            AppLogger.instance.logSecondary(
                    StringDecoder.unscrambleString("",343, 54, 122));
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ChallengeActivity.this.startCountdown(activity);
                }
            });

            // The timer is cancelled but the field stays non-null, so scheduleCountdown will not
            // create another one.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Callers here pass 1 for resend, 2 for the additional button and 3 for Back, timeout and a
     * failed OOB launch; for OOB types, only 0 sets status 1. Any non-null textInput is stored as
     * the session subject, and accountName is stored only when not null.
     */
    public void finishWithResult(String textInput,
                                 String accountName,
                                 AppCompatActivity activity,
                                 int closeReason) {

        AppLogger logger = AppLogger.instance;
        logger.ensureInitialized();
        SupportSession session = logger.session;
        // The status is captured on the UI thread before the worker changes it.
        int currentStatus = session.getStatus();
        showExitToast = false;

        {
            LinearLayout root = activity.findViewById(IdRes.mainLayout);
            if (root != null) {
                // Submit is disabled, and resend too for TEXT challenges, so a second click cannot
                // start another submission while this one runs.
                Button submit = root.findViewById(IdRes.submitButton);
                if (submit != null) {
                    submit.setEnabled(false);
                    submit.setClickable(false);
                }
                ItemType type = ItemType.TEXT;
                logger.ensureInitialized();
                if (type == logger.session.getMessageType()) {
                    Button resend = root.findViewById(IdRes.secondButton);
                    if (resend != null) {
                        resend.setEnabled(false);
                        resend.setClickable(false);
                    }
                }
            }
        }

        // The dialog is shown before the worker starts. Either submitChallenge's handler message
        // or postUpdate dismisses it.
        showLoadingDialog(activity);
        TamperGuard.checkEnvironment(4);
        TamperGuard.checkEnvironment(1);

        // The session writes and the submission run off the UI thread.
        new Thread() {
            public void run() {
                try {
                    ItemType messageType = session.getMessageType();

                    try {
                        // Only status 2 combined with the HTML type and empty input sends the
                        // extra client command first.
                        boolean requiresRedisplay =
                                (currentStatus == 2 && messageType == ItemType.HTML);
                        if (requiresRedisplay) {
                            if (textInput == null || textInput.length() == 0) {
                                session.client.handleCommand(
                                        StringDecoder.unscrambleString("", 208, 28, 102));
                            }
                        }

                        // Only reason 2 sets cancelled to true; every other reason writes false.
                        boolean cancel = (closeReason == 2);
                        SslEventRelay engineClient = session.client;
                        if (engineClient != null) engineClient.engine.cancelled = cancel;

                        session.setSubject(textInput);

                        if (accountName != null) {
                            session.setAccount(accountName);
                        }

                        if (messageType == ItemType.OOB
                                || messageType == ItemType.HTML_OOB) {
                            int status;
                            // For OOB types, reason 0 sets status 1 and any other reason sets
                            // status 2. For example, Back with reason 3 gives status 2.
                            if (closeReason == 0) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                            session.setStatus(status);
                        } else if (messageType == ItemType.INFORMATION) {
                            SslEventRelay infoClient = session.client;
                            if (infoClient != null) infoClient.engine.infoShown = true;
                        } else if (closeReason == 1) {
                            session.getParam(
                                    StringDecoder.unscrambleString("", 181, 24, 13));
                        }
                    } catch (CryptoWrapperException e) {
                        // A session error is reported, the dialog is dismissed and the screen
                        // finishes without submitting.
                        AppLogger.instance.reportRuntimeError(e);
                        ChallengeActivity.postUpdate(ChallengeActivity.this);
                        activity.finish();
                        return;
                    }

                    try {
                        // Despite its name, true here means submitChallenge returned false, that
                        // is, it failed and already reported. Its handler has already dismissed
                        // the dialog, and the finally block still runs before the activity
                        // finishes.
                        boolean alreadySubmitted = !submitChallenge(handler);

                        if (alreadySubmitted) {
                            activity.finish();
                            return;
                        }
                    } finally {
                        if (closeReason == 1) {
                            try {
                                session.getParam(
                                        StringDecoder.unscrambleString("", 205, 25, 62));
                            } catch (Exception e) {
                            }
                        }
                        // Status and limit are reset to 0 whether the submission succeeded, failed
                        // or threw.
                        session.setStatus(0);
                        session.setLimit(0);
                    }

                    ChallengeActivity.postUpdate(ChallengeActivity.this);

                    SslEventRelay completedClient = session.client;
                    // A missing client counts as finished.
                    boolean isFinished = (completedClient == null) ||
                            completedClient.engine.completed;

                    if (isFinished) {
                        String token = session.getToken();
                        SslEventRelay recipientClient = session.client;
                        String str = (recipientClient == null) ? ""
                                : recipientClient.engine.recipientName.text.toString();

                        ForwardingChallengeListener engineRef =
                                AppLogger.instance.getReporter();
                        TransactionResult completionEvent =
                                new TransactionResult(token, str);
                        TamperGuard.checkEnvironment(1);
                        try {
                            // A null delegate gets no callback. A NullPointerException from the
                            // callback is logged rather than reaching the outer catch.
                            ChallengeStatusListener cb = engineRef.delegate;
                            if (cb != null) cb.completed(completionEvent);
                        } catch (NullPointerException e) {
                            AppLogger.instance.logDefault(e.getMessage());
                        }

                        // An OOB screen finishes here only once the transaction is complete. If
                        // not complete, it stays below the next screen, because the finish below
                        // skips OOB.
                        if (messageType == ItemType.OOB) {
                            activity.finish();
                        }
                    } else {
                        // The next challenge screen's intent is built from the updated session.
                        Intent nextIntent =
                                StringDecoder.buildChallengeIntent(session, activity);
                        activity.startActivity(nextIntent);
                    }

                    // Every non-OOB screen finishes after completion or after launching the next
                    // screen.
                    if (messageType != ItemType.OOB) {
                        activity.finish();
                    }

                } catch (Exception e) {
                    // Any other exception is reported as a runtime error together with its stack
                    // trace.
                    AppLogger.instance.getReporter().runtimeError(
                            new ErrorInfo(
                                    StringDecoder.unscrambleString("", 230, 4, 114),
                                    StringDecoder.stackTraceOf(e)));
                }
            }
        }.start();
    }

    /**
     * Validates the session singleton is initialized.
     *
     * @return {@code true} if the session was not initialized and finish() was called
     */
    public boolean checkSessionValid() {
        // When the logger is not initialized, the method logs an error, sets
        // AppLogger.transactionOpen and finishes the screen. It returns true so onResume stops
        // there.
        if (!AppLogger.instance.initialized) {
            Log.e(
                    StringDecoder.unscrambleString("", 22, 10, 76),
                    StringDecoder.unscrambleString("", 32, 35, 93)
            );

            AppLogger.transactionOpen = true;
            finish();
            return true;
        }

        return false;
    }

    // ======================================================================
    // NESTED CLASSES
    // ======================================================================

    /**
     * Dismisses the loading dialog. Weak-referenced to avoid an Activity
     * leak if the thread outlives the Activity.
     */
    public static class ChallengeHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a destroyed activity in memory.
         */
        public WeakReference<ChallengeActivity> activityRef;

        public ChallengeHandler(ChallengeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                ChallengeActivity activity = activityRef.get();
                // Once the activity is collected or has no dialog, a message does nothing.
                if (activity != null && activity.dialog != null) {
                    if (activity.dialog.isShowing()) {
                        // Any exception from dismiss, for example when the window is already gone,
                        // is swallowed.
                        try {
                            activity.dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    // The reference is cleared even when the dialog was not showing, so
                    // scheduleTimeout sees no dialog afterwards.
                    activity.dialog = null;
                }
            }
        }
    }
}
