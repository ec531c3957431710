/*
 * Robolectric tests that drive CheckoutActivity through its views, from the PaymentOptions in the
 * intent to the result Bundle. The helpers start the activity, type into a field and idle the main
 * looper so that watchers run. They submit by clicking pay and reading the result extras only when
 * the activity finishes with RESULT_OK. The tests cover the card form and brand rules, the picker
 * and scanner results, the stored-card form, the bank-details screen, the empty state and brand
 * lookups against local HTTP servers. FeatureFlags.scanEnabled is static state that is shared
 * across tests.
 */
package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import config.CvcStrategy;
import feature.FeatureFlags;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import options.BrandLookupMode;
import options.PaymentOptions;
import options.SaveCardMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import paymentserver.PaymentServer;
import picker.StoredCardPickContract;
import token.CardToken;

import app.checkout.network.HttpApiCall;
import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    private CheckoutActivity activity;

    @After
    public void resetFlags() {
        // One test clears this static flag. Restoring it after every test stops later tests from
        // seeing the pick button hidden.
        FeatureFlags.scanEnabled = true;
    }

    private static PaymentOptions card() {
        // These are the base options: 12.5 USD with the CARD brand, LOCAL lookup, strict
        // validation and the PROMPT save mode, the last of which come from PaymentOptions'
        // defaults.
        return new PaymentOptions().setCheckoutId("checkout-1").setAmount(12.5).setCurrency("USD");
    }

    private CheckoutActivity start(PaymentOptions options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra(CheckoutActivity.EXTRA_OPTIONS, options);
        // setup() brings the activity up so its views exist. The field keeps the newest activity
        // for the view helpers, and a later start replaces it.
        activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        return activity;
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    private String type(int id, String text) {
        EditText input = view(id);
        input.setText(text);
        // Idling runs the work the watchers posted, so the returned text is what the field shows
        // after formatting.
        shadowOf(Looper.getMainLooper()).idle();
        return input.getText().toString();
    }

    private String error(int id) {
        CharSequence error = this.<EditText>view(id).getError();
        // Returns the field's error as a string, or null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private Bundle submit() {
        view(R.id.checkout_submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // Gives null unless the click finished the activity with RESULT_OK, so a form that fails
        // validation reads as null.
        return activity.isFinishing() && shadow.getResultCode() == Activity.RESULT_OK
                ? shadow.getResultIntent().getExtras() : null;
    }

    private void fillVisa() {
        // A Luhn-valid VISA number, a holder, an expiry that parses and a three-digit CVV make a
        // form that passes every check. Tests then change single fields.
        type(R.id.card_entry_number, "4111111111111111");
        type(R.id.card_entry_holder, "Jane Doe");
        type(R.id.card_entry_expiry, "122030");
        type(R.id.card_entry_cvv, "123");
    }

    @Test
    public void cardEntryGroupsNumberDetectsBrandAndGivesPaymentParams() {
        start(card());
        // The pay label shows the amount formatted for USD, so 12.5 becomes $12.50.
        assertEquals("Pay $12.50", text(R.id.checkout_submit_button));
        // The 16 digits fill four groups of VISA's format, and the last group of three stays
        // unused.
        assertEquals("4111 1111 1111 1111", type(R.id.card_entry_number, "4111111111111111"));
        assertEquals("VISA", text(R.id.card_entry_brands));
        assertEquals(View.VISIBLE, view(R.id.card_entry_logo).getVisibility());
        assertEquals("12 / 2030", type(R.id.card_entry_expiry, "122030"));
        // VISA's CVV length of 3 cuts "1234" to "123".
        assertEquals("123", type(R.id.card_entry_cvv, "1234"));
        type(R.id.card_entry_holder, "Jane Doe");
        // The container two levels above the phone field is hidden because VISA does not ask for a
        // phone.
        assertEquals(View.GONE, ((View) view(R.id.card_entry_phone).getParent().getParent()).getVisibility());

        Bundle params = submit();
        assertEquals("checkout-1", params.getString("checkoutId"));
        assertEquals("VISA", params.getString("paymentBrand"));
        // The params carry the digits without the spaces that were added for display, and month
        // and year are split from "122030".
        assertEquals("4111111111111111", params.getString("number"));
        assertEquals("Jane Doe", params.getString("holder"));
        assertEquals("12", params.getString("expiryMonth"));
        assertEquals("2030", params.getString("expiryYear"));
        assertEquals("123", params.getString("cvv"));
        // With PROMPT and the box unchecked, saveCard is "false". installments is absent because
        // installments are off.
        assertEquals("false", params.getString("saveCard"));
        assertNull(params.getString("installments"));
    }

    @Test
    public void emptyAndInvalidFieldsShowTheirErrors() {
        start(card());
        // Submitting the empty form finishes nothing and marks all four card fields Required.
        assertNull(submit());
        assertEquals("Required", error(R.id.card_entry_number));
        assertEquals("Required", error(R.id.card_entry_holder));
        assertEquals("Required", error(R.id.card_entry_expiry));
        assertEquals("Required", error(R.id.card_entry_cvv));

        fillVisa();
        // The number ends in 2 and fails the Luhn check. Month 13 fails the strict parse, while
        // the CVV stays valid.
        type(R.id.card_entry_number, "4111111111111112");
        type(R.id.card_entry_expiry, "132030");
        assertNull(submit());
        assertEquals("Invalid card number", error(R.id.card_entry_number));
        assertEquals("Invalid expiry date", error(R.id.card_entry_expiry));
        assertNull(error(R.id.card_entry_cvv));

        type(R.id.card_entry_number, "4111111111111111");
        // The expiry parses but has passed, so strict validation gives the expired message instead
        // of the format error.
        type(R.id.card_entry_expiry, "012020");
        assertNull(submit());
        assertEquals("This card has expired", error(R.id.card_entry_expiry));
    }

    @Test
    public void pastExpiryPassesWithoutStrictValidation() {
        // With strict validation off, only the format is checked, so the passed expiry is
        // submitted.
        start(card().setStrictValidation(false));
        fillVisa();
        type(R.id.card_entry_expiry, "012020");
        assertEquals("2020", submit().getString("expiryYear"));
    }

    @Test
    public void cvvLengthFollowsTheBrand() {
        start(card());
        // This number starts with 37, which matches AMEX's "3[47]". It is grouped 4-6-5 and takes
        // a four-digit CVV.
        type(R.id.card_entry_number, "378282246310005");
        assertEquals("AMEX", text(R.id.card_entry_brands));
        assertEquals("3782 822463 10005", text(R.id.card_entry_number));
        assertEquals("1234", type(R.id.card_entry_cvv, "12345"));
        type(R.id.card_entry_cvv, "123");
        type(R.id.card_entry_holder, "Jane Doe");
        type(R.id.card_entry_expiry, "122030");
        assertNull(submit());
        // Three digits fail AMEX's length of 4, and the message names that length.
        assertEquals("The CVV has 4 digits", error(R.id.card_entry_cvv));

        // Back to VISA, the typed CVV is cut to three digits.
        type(R.id.card_entry_cvv, "1234");
        type(R.id.card_entry_number, "4111111111111111");
        assertEquals("123", text(R.id.card_entry_cvv));
    }

    @Test
    public void optionalCvvMayStayEmpty() {
        start(card());
        fillVisa();
        type(R.id.card_entry_cvv, "");
        // The number starts with 6, which matches only MAESTRO's prefix. Its optional CVV may stay
        // empty, so the cvv param is absent.
        type(R.id.card_entry_number, "6759649826438453");
        assertEquals("MAESTRO", text(R.id.card_entry_brands));
        assertNull(submit().getString("cvv"));
    }

    @Test
    public void brandAskingForPhoneShowsPhoneFieldsAndHidesCvv() {
        start(card());
        fillVisa();
        // Starting with 9 selects PRIVATE_LABEL, whose rules have no CVV and require a phone.
        type(R.id.card_entry_number, "9000000000000001");
        assertEquals("PRIVATE_LABEL", text(R.id.card_entry_brands));
        assertEquals(View.GONE, ((View) view(R.id.card_entry_cvv).getParent().getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) view(R.id.card_entry_phone).getParent().getParent()).getVisibility());
        // The first submit fails because the now-visible phone field is empty.
        assertNull(submit());
        assertEquals("Required", error(R.id.card_entry_phone));
        // The country code is shown with +, and the phone is grouped 3-3-4. The params below keep
        // only the digits.
        assertEquals("+49", type(R.id.card_entry_country_code, "49"));
        assertEquals("123-456-7890", type(R.id.card_entry_phone, "1234567890"));

        Bundle params = submit();
        assertEquals("49", params.getString("countryCode"));
        assertEquals("1234567890", params.getString("phone"));
        // No cvv param is sent for a brand with CvvMode NONE, even though "123" was typed earlier.
        assertNull(params.getString("cvv"));
    }

    @Test
    public void installmentsAndRememberCardGoIntoTheParams() {
        // Installment counts of 1, 3 and 6 are offered, so selecting position 2 sends "6".
        start(card().setInstallmentsEnabled(true).setCardBrands(new Integer[] {1, 3, 6}));
        fillVisa();
        Spinner installments = view(R.id.card_entry_installments);
        installments.setSelection(2);
        // Idling lets the spinner's selection listener run before submit.
        shadowOf(Looper.getMainLooper()).idle();
        this.<CheckBox>view(R.id.card_entry_remember).setChecked(true);
        Bundle params = submit();
        assertEquals("6", params.getString("installments"));
        assertEquals("true", params.getString("saveCard"));
    }

    @Test
    public void saveCardModeAlwaysRemembersTheCard() {
        // ALWAYS sends saveCard "true" without the remember box being checked.
        start(card().setSaveCardMode(SaveCardMode.ALWAYS));
        fillVisa();
        assertEquals("true", submit().getString("saveCard"));
    }

    @Test
    public void pickerFillsTheFormWithAStoredCard() {
        // Here the camera permission is granted, and the pick button starts the stored-card pick
        // action. In the next test, where no permission is granted, the same button starts the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(card());
        view(R.id.card_entry_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StoredCardPickContract.ACTION_PICK_STORED_CARD, pick.getAction());

        // The extras use the contract's keys number, month and year. The reply fills the number,
        // the expiry and the brand, here MASTER for the 55 prefix.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("number", "5555555555554444").putExtra("month", "11").putExtra("year", "2031"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5555 5555 5555 4444", text(R.id.card_entry_number));
        assertEquals("11 / 2031", text(R.id.card_entry_expiry));
        assertEquals("MASTER", text(R.id.card_entry_brands));
    }

    @Test
    public void scanLaunchesTheCameraScannerAndFillsTheForm() {
        start(card());
        view(R.id.card_entry_pick).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        // The scanned card has expiry month 3, which the field shows padded as 03.
        CreditCard card = new CreditCard("4111111111111111", 3, 2031, null, null, null);
        // RESULT_CARD_INFO is not RESULT_CANCELED, so the contract reads the scan-result extra.
        shadowOf(activity).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4111 1111 1111 1111", text(R.id.card_entry_number));
        assertEquals("03 / 2031", text(R.id.card_entry_expiry));
    }

    @Test
    public void pickerIsHiddenWithoutCameraAndScanning() {
        // With scanning off and no camera permission granted, the pick button is hidden entirely.
        FeatureFlags.scanEnabled = false;
        start(card());
        assertEquals(View.GONE, view(R.id.card_entry_pick).getVisibility());
    }

    private static PaymentOptions storedCard(String brand, String year) {
        // Stored-card options: a session id, the month spinner and index sending on, installment
        // counts of 1, 3 and 6, and a token ending in 1111 that expires in month 12 of the given
        // year.
        return card().setSessionId("session-9").setMonthSpinner(true).setSendSelectedIndex(true)
                .setCardBrands(new Integer[] {1, 3, 6})
                .setCardToken(new CardToken(brand, "1111", "12", year, null));
    }

    @Test
    public void storedCardTakesCvvAndMonthsFromThePicker() {
        start(storedCard("VISA", "2031"));
        // The masked number shows only the token's last four digits.
        assertEquals("•••• 1111", text(R.id.card_form_masked_number));
        assertEquals("12 / 2031", text(R.id.card_form_expiry));
        EditText cvv = view(R.id.card_form_cvv);
        // Focusing the CVV field shows the brand's helper text, which here describes a three-digit
        // CVV.
        cvv.requestFocus();
        assertEquals("The last 3 digits on the back of the card",
                this.<TextInputLayout>view(R.id.card_form_cvv_layout).getHelperText().toString());

        Spinner months = view(R.id.checkout_month_spinner);
        assertEquals(View.VISIBLE, view(R.id.card_form_months).getVisibility());
        // Position 1 of the counts 1, 3 and 6 is 3, which is what arrives as selectedIndex below.
        months.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The CVV is still empty, so submit fails with Required, and the stored card's CVV is
        // still cut to the brand's length.
        assertNull(submit());
        assertEquals("Required", error(R.id.card_form_cvv));
        assertEquals("123", type(R.id.card_form_cvv, "1234"));

        Bundle params = submit();
        assertEquals("session-9", params.getString("sessionId"));
        assertEquals("VISA", params.getString("paymentBrand"));
        assertEquals("123", params.getString("cvv"));
        assertEquals("3", params.getString("selectedIndex"));
    }

    @Test
    public void storedCardCvvFollowsTheStrategyAndBrand() {
        // The NEVER strategy hides the CVV field and leaves cvv out of the params.
        start(storedCard("VISA", "2031").setCvcStrategy(CvcStrategy.NEVER));
        assertEquals(View.GONE, view(R.id.card_form_cvv_layout).getVisibility());
        assertNull(submit().getString("cvv"));

        // start replaces the activity. A stored AMEX card asks for four digits and describes them
        // as being on the front.
        start(storedCard("AMEX", "2031"));
        assertEquals(View.VISIBLE, view(R.id.card_form_cvv_layout).getVisibility());
        this.<EditText>view(R.id.card_form_cvv).requestFocus();
        assertEquals("The 4 digits on the front of the card",
                this.<TextInputLayout>view(R.id.card_form_cvv_layout).getHelperText().toString());
        assertEquals("1234", type(R.id.card_form_cvv, "12345"));
    }

    @Test
    public void expiredStoredCardShowsErrorAndNoSubmit() {
        // A token that expires in 2020 shows the expired error on its expiry and hides the submit
        // button, so no payment can be sent.
        start(storedCard("VISA", "2020"));
        assertEquals("This card has expired",
                this.<TextInputLayout>view(R.id.card_form_expiry_layout).getError().toString());
        assertEquals(View.GONE, view(R.id.card_form_submit).getVisibility());
    }

    @Test
    public void paymentDetailsScreenTakesThreeFields() {
        // A brand other than CARD opens the bank-details screen, and 10 EUR shows as €10.00.
        start(card().setPaymentBrand("ACI_INSTANTPAY").setAmount(10).setCurrency("EUR"));
        assertEquals("Pay €10.00", text(R.id.checkout_submit_button));
        assertEquals(View.VISIBLE, view(R.id.details_logo).getVisibility());
        assertEquals(View.GONE, view(R.id.checkout_back).getVisibility());
        EditText first = view(R.id.details_first);
        // The keyboard action of the first two fields moves to the next field, and the last one
        // finishes.
        assertEquals(EditorInfo.IME_ACTION_NEXT, first.getImeOptions());
        assertEquals(EditorInfo.IME_ACTION_NEXT, this.<EditText>view(R.id.details_second).getImeOptions());
        assertEquals(EditorInfo.IME_ACTION_DONE, this.<EditText>view(R.id.details_third).getImeOptions());
        first.requestFocus();
        TextInputLayout firstLayout = view(R.id.details_first_layout);
        assertEquals("As on your bank statement", firstLayout.getHelperText().toString());
        view(R.id.details_second).requestFocus();
        // Helper text shows only on the focused field, so moving focus clears the first field's
        // text.
        assertNull(firstLayout.getHelperText());
        assertEquals("Your IBAN, starting with the country",
                this.<TextInputLayout>view(R.id.details_second_layout).getHelperText().toString());

        assertNull(submit());
        // All three fields are required. The third is checked here as the last of them.
        assertEquals("Required", error(R.id.details_third));
        type(R.id.details_first, "Jane Doe");
        type(R.id.details_second, "DE89370400440532013000");
        type(R.id.details_third, "COBADEFFXXX");
        Bundle params = submit();
        // The values come back under the names that the presenter pairs with the fields by
        // position.
        assertEquals("ACI_INSTANTPAY", params.getString("paymentBrand"));
        assertEquals("Jane Doe", params.getString("accountHolder"));
        assertEquals("DE89370400440532013000", params.getString("accountNumber"));
        assertEquals("COBADEFFXXX", params.getString("bankCode"));
    }

    @Test
    public void cancelEndsTheCheckoutCanceled() {
        start(card().setPaymentBrand("ACI_INSTANTPAY"));
        // Cancel finishes the activity with RESULT_CANCELED and no params.
        view(R.id.checkout_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyStateShowsItsMessage() {
        // A null brand gives the empty screen with its message and no back or cancel button.
        start(card().setPaymentBrand(null));
        assertEquals("No payment method is available.", text(R.id.checkout_title));
        assertEquals(View.GONE, view(R.id.checkout_back).getVisibility());
        assertEquals(View.GONE, view(R.id.checkout_cancel).getVisibility());
    }

    private String brandsAfterLookup(PaymentOptions options, String number) throws InterruptedException {
        // BINLIST makes the brands come from the payment server at the options' environment
        // instead of the local rules.
        start(options.setBrandLookupMode(BrandLookupMode.BINLIST));
        type(R.id.card_entry_number, number);
        return awaitBrands();
    }

    private String awaitBrands() throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, idling the looper each time so that the lookup's
        // answer reaches the view. It returns whatever is shown, which is empty if no answer
        // arrived.
        for (int i = 0; i < 100 && text(R.id.card_entry_brands).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(R.id.card_entry_brands);
    }

    @Test
    public void brandsComeFromThePaymentServer() throws Exception {
        try (PaymentServer server = new PaymentServer()) {
            // The brand shown comes from the server's answer, and the number is still grouped
            // 4-4-4-4.
            assertEquals("MASTER", brandsAfterLookup(card().setEnvironment(server.baseUrl()), "2221000000000009"));
            assertEquals("2221 0000 0000 0009", text(R.id.card_entry_number));
        }
    }

    @Test
    public void disabledLookupOrNoServerGivesNoBrand() throws Exception {
        String closed;
        try (PaymentServer server = new PaymentServer()) {
            closed = server.baseUrl();
            // With a blank checkout id, no brand is shown even while the server runs.
            assertEquals("", brandsAfterLookup(card().setCheckoutId(" ").setEnvironment(closed), "4111111111111111"));
        }
        // Once the server has closed, its URL no longer answers, so again no brand is shown and
        // the logo stays hidden.
        assertEquals("", brandsAfterLookup(card().setEnvironment(closed), "4111111111111111"));
        assertEquals(View.GONE, view(R.id.card_entry_logo).getVisibility());
    }

    @Test
    public void failedBrandLookupIsAskedAgain() throws Exception {
        int[] lookups = {0};
        // Port 0 lets the system pick a free port, which is read back when the environment URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Config requests always succeed with enabled set to true, and brand lookups answer
            // VISA.
            boolean config = exchange.getRequestURI().getPath().endsWith("config");
            byte[] body = (config ? "{\"enabled\": true}" : "{\"brands\": [\"VISA\"]}").getBytes();
            // the first brand lookup fails
            exchange.sendResponseHeaders(config || lookups[0]++ > 0 ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String environment = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The first lookup gets a 503, so no brand is shown.
            assertEquals("", brandsAfterLookup(card().setEnvironment(environment), "4111111111111111"));
            // Clearing and retyping the number triggers a second lookup, which succeeds. This
            // shows that a failed lookup is not kept as the answer.
            type(R.id.card_entry_number, "");
            type(R.id.card_entry_number, "4111111111111111");
            assertEquals("VISA", awaitBrands());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorAnswerWithoutBodyGivesItsStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // Both callbacks pass their input through unchanged, so with no body the result is the
            // message built from the status alone.
            assertEquals("HTTP 500", new HttpApiCall("http://127.0.0.1:" + server.getAddress().getPort() + "/brands", 5000)
                    .sendRequest(Map.of(), (json, next) -> json, (message, next) -> message, null));
        } finally {
            server.stop(0);
        }
    }
}
