package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import acsserver.AcsServer;
import app.cookie.CookieStore;
import app.cookie.IdRes;
import app.cookie.Transaction;
import customization.ButtonConfig;
import customization.ScreenConfig;
import customization.TextFieldConfig;
import customization.ToolbarConfig;
import customization.UiConfig;
import event.CompletionEvent;
import event.ProtocolErrorEvent;
import event.RuntimeErrorEvent;
import status.ChallengeStatusListener;

/** A challenge from AuthChallengeHandler.doChallenge through the screen that ChallengeActivity builds to its end. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeScreenTest {
    static {
        // The screen's line separator is a system property under a hidden name (ChallengeActivity.lineSeparator):
        // unset, every text of the screen stops there. The tests set it, under the same look-up, to "" and run on.
        System.setProperty(StringDecoder.unscrambleString("", 458, 14, 116), "");
    }

    private final AppLogger sdk = AppLogger.INSTANCE;
    private final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
    private final ChallengeStatusListener listener = new ChallengeStatusListener() {
        public void completed(CompletionEvent e) { ends.add("completed " + e.getTransactionStatus()); }
        public void cancelled() { ends.add("cancelled"); }
        public void timedout() { ends.add("timedout"); }
        public void protocolError(ProtocolErrorEvent e) { ends.add("protocolError " + e.getErrorMessage().getErrorCode()); }
        public void runtimeError(RuntimeErrorEvent e) { ends.add("runtimeError " + e.getErrorCode()); }
    };
    private final CookieStore settings = new CookieStore();
    private AcsServer acs;
    private Activity host;

    @After
    public void tearDown() {
        if (acs != null) acs.close();
        if (sdk.initialized) sdk.cleanup(RuntimeEnvironment.getApplication());
        ShadowPausedAsyncTask.reset();
    }

    private Transaction start(String uiType, UiConfig ui) throws Exception {
        acs = new AcsServer(uiType);
        sdk.initialize(RuntimeEnvironment.getApplication(), settings, "en-US", ui, null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return sdk.createTransaction(acs.url(), "2.2.0");
    }

    // Runs the challenge with the client taken as licensed: the test begins behind the licence check.
    private <T extends ChallengeActivity> T screen(String uiType, UiConfig ui, Class<T> expected) throws Exception {
        Transaction transaction = start(uiType, ui);
        sdk.session.client.initialized = true;
        transaction.doChallenge(host, listener, 5);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // The listener's call, while the main looper runs what the challenge's threads post to it.
    private String end() throws InterruptedException {
        String end = null;
        for (int i = 0; i < 200 && end == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            end = ends.poll(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return end;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void licenceCheckRefusesTheChallenge() throws Exception {
        Transaction transaction = start("01", null);
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> transaction.doChallenge(host, listener, 5));
        assertTrue(refused.getMessage().startsWith("No licence"));
        assertEquals(0, acs.requests.get());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void textChallengeIsStyledAnsweredAndCompleted() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        UiConfig ui = new UiConfig();
        ui.toolbar = new ToolbarConfig();
        ui.toolbar.title = "Secure check";
        ui.toolbar.backgroundColor = "#FF336699";
        ScreenConfig.LabelStyle header = new ScreenConfig.LabelStyle();
        header.textColor = "#FFAA0000";
        ui.screen.labels.put(UiConfig.LabelKey.INFO_HEADER, header);
        ui.screen.defaultTextColor = "#FF00AA00";
        ButtonConfig submitStyle = new ButtonConfig();
        submitStyle.textColor = "#FF0000AA";
        ui.buttons.put(UiConfig.ButtonKey.SUBMIT, submitStyle);
        ui.firstField = new TextFieldConfig();
        ui.firstField.textColor = "#FF555555";
        ClientTextChallengeListener screen = screen("01", ui, ClientTextChallengeListener.class);
        shadowOf(Looper.getMainLooper()).idle();

        SDKToolbarLayout toolbar = screen.findViewById(IdRes.toolbar);
        assertEquals("Secure check", toolbar.title.getText().toString());
        assertEquals(0xFF336699, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("Purchase authentication", text(screen, IdRes.headerText));
        assertEquals(0xFFAA0000, ((TextView) screen.findViewById(IdRes.headerText)).getCurrentTextColor());
        assertEquals("Confirm the payment of 12.50 USD.", text(screen, IdRes.infoText));
        assertEquals(0xFF00AA00, ((TextView) screen.findViewById(IdRes.infoText)).getCurrentTextColor());
        assertEquals("Code", text(screen, IdRes.labelView));
        Button submit = screen.findViewById(IdRes.submitButton);
        assertEquals("Submit", submit.getText().toString());
        assertEquals(0xFF0000AA, submit.getCurrentTextColor());
        assertEquals("Send a new code", text(screen, IdRes.secondButton));
        assertEquals("Why this step?", text(screen, IdRes.whyButton));
        assertEquals(View.GONE, screen.findViewById(IdRes.whyText).getVisibility());
        assertNull(screen.findViewById(IdRes.expandButton));
        // the issuer's logo came through ImageLoadTask
        assertNotNull(((ImageView) screen.findViewById(IdRes.logo)).getDrawable());

        List<EditText> fields = new ArrayList<>();
        ClientTextChallengeListener.collectFields(screen.findViewById(IdRes.entryLayout), fields);
        assertEquals(1, fields.size());
        assertEquals(0xFF555555, fields.get(0).getCurrentTextColor());
        fields.get(0).setText(AcsServer.codeFor(sdk.session.getToken()));
        submit.performClick();
        assertTrue(screen.dialog.isShowing());
        assertEquals("completed Y", end());
        assertNull(screen.dialog);
        assertTrue(screen.isFinishing());
    }

    // In debug mode the loading dialog stays a second; its close waits for that without holding the main thread.
    @Test
    public void debugLoadingDialogStaysASecondWithoutHoldingTheMainThread() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        settings.put(null, "debugEnabled", "true");
        ClientTextChallengeListener screen = screen("01", null, ClientTextChallengeListener.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<EditText> fields = new ArrayList<>();
        ClientTextChallengeListener.collectFields(screen.findViewById(IdRes.entryLayout), fields);
        fields.get(0).setText(AcsServer.codeFor(sdk.session.getToken()));
        ((Button) screen.findViewById(IdRes.submitButton)).performClick();
        LoadingDialog dialog = screen.dialog;
        assertEquals("completed Y", end());
        assertTrue(dialog.isShowing());
        // the dialog times its second by the wall clock, the looper's posts by its own
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongAnswerShowsTheChallengeAgain() throws Exception {
        ClientTextChallengeListener screen = screen("01", null, ClientTextChallengeListener.class);
        List<EditText> fields = new ArrayList<>();
        ClientTextChallengeListener.collectFields(screen.findViewById(IdRes.entryLayout), fields);
        fields.get(0).setText("wrong");
        screen.findViewById(IdRes.submitButton).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(screen).getNextStartedActivity();
        }
        ClientTextChallengeListener again = Robolectric.buildActivity(ClientTextChallengeListener.class, next).setup().get();
        assertEquals("Attempt 1 failed. Confirm the payment of 12.50 USD.", text(again, IdRes.infoText));
        assertEquals(View.VISIBLE, again.findViewById(IdRes.infoTextIndicator).getVisibility());
        assertTrue(ends.isEmpty());
    }

    @Test
    public void selectionsSendTheChosenKeys() throws Exception {
        com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener single =
                screen("02", null, com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener.class);
        RadioGroup options = (RadioGroup) ((LinearLayout) single.findViewById(IdRes.entryLayout)).getChildAt(0);
        assertEquals(3, options.getChildCount());
        assertEquals("By email", ((TextView) options.getChildAt(1)).getText().toString());
        options.check(options.getChildAt(1).getId());
        single.findViewById(IdRes.submitButton).performClick();
        assertEquals("completed Y", end());
        assertEquals("email", acs.lastEntry);
        tearDown();

        com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener multi =
                screen("03", null, com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener.class);
        LinearLayout boxes = multi.findViewById(IdRes.entryLayout);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(2)).setChecked(true);
        multi.findViewById(IdRes.submitButton).performClick();
        assertEquals("completed Y", end());
        assertEquals("sms,call", acs.lastEntry);
    }

    @Test
    public void outOfBandAndInformationScreensContinue() throws Exception {
        com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener oob =
                screen("04", null, com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener.class);
        assertEquals("Open your bank's app.", text(oob, IdRes.infoText));
        assertNull(oob.findViewById(IdRes.infoTextIndicator));
        Button proceed = oob.findViewById(IdRes.submitButton);
        assertEquals("I have confirmed", proceed.getText().toString());
        proceed.performClick();
        assertEquals("completed Y", end());
        tearDown();

        com.nsoftware.ipworks3ds.sdk.core.ClientInformationListener info =
                screen("07", null, com.nsoftware.ipworks3ds.sdk.core.ClientInformationListener.class);
        info.findViewById(IdRes.submitButton).performClick();
        assertEquals("completed Y", end());
        assertTrue(sdk.session.client.engine.infoShown);
    }

    @Test
    public void htmlChallengeLoadsThePageButItsFormPostRestsOnHiddenUrls() throws Exception {
        com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener web =
                screen("05", null, com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener.class);
        WebView page = web.findViewById(IdRes.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<input name=\"otp\"/>"));
        ChallengeWebViewClient client = (ChallengeWebViewClient) shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "https://acs.invalid/challenge?otp=1"));
        assertEquals(0, client.shouldInterceptRequest(page, "https://acs.invalid/x.css").getData().available());
        assertEquals(1, acs.requests.get());
        assertTrue(ChallengeActivity.activeInstances.contains(web));
        sdk.cleanup(RuntimeEnvironment.getApplication());
        assertTrue(ChallengeActivity.activeInstances.isEmpty());
    }

    @Test
    public void cancelTimeoutAndUnreachableServerEndTheChallenge() throws Exception {
        ClientTextChallengeListener screen = screen("01", null, ClientTextChallengeListener.class);
        SDKToolbarLayout.getCancelButton().performClick();
        assertEquals("completed N", end());
        tearDown();

        // the timeout sends the challenge unanswered; the ACS's timeout error comes back as a protocol error
        // (timedout() rests on a hidden parameter name)
        Transaction transaction = start("01", null);
        sdk.session.client.initialized = true;
        transaction.doChallenge(host, listener, 5);
        sdk.session.deadline = 1;
        Robolectric.buildActivity(ClientTextChallengeListener.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("protocolError 1402", end());
        tearDown();

        Transaction offline = start("01", null);
        acs.close();
        sdk.session.client.initialized = true;
        offline.doChallenge(host, listener, 5);
        assertEquals("runtimeError 4", end());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unknownUiTypesReachTheListener() throws Exception {
        // "08" is past the known types (read by the engine), "00" gets no screen (buildChallengeIntent)
        for (String uiType : new String[] {"08", "00"}) {
            Transaction transaction = start(uiType, null);
            sdk.session.client.initialized = true;
            transaction.doChallenge(host, listener, 5);
            assertEquals("runtimeError 5", end());
            assertNull(shadowOf(host).getNextStartedActivity());
            tearDown();
        }
    }
}
