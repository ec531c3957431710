package options;

import config.CvcStrategy;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import token.CardToken;

/**
 * What the caller asks of the checkout: the payment, the brand it starts with, the server it talks
 * to and how the form behaves. A stored card (cardToken) opens the stored-card screen.
 */
@Getter
@Setter
@Accessors(chain = true)
public class PaymentOptions implements Serializable {
    private String checkoutId;
    /** The payment server's base URL, e.g. "http://127.0.0.1:8080/". */
    private String environment;
    private String paymentBrand = "CARD";
    private double amount;
    private String currency;
    private String shopperId;
    private String sessionId;
    private CardToken cardToken;
    private BrandLookupMode brandLookupMode = BrandLookupMode.LOCAL;
    private boolean strictValidation = true;
    private boolean holderRequired = true;
    private boolean installmentsEnabled;
    /** The numbers of monthly installments offered. */
    private Integer[] cardBrands = {1};
    private SaveCardMode saveCardMode = SaveCardMode.PROMPT;
    private CvcStrategy cvcStrategy = CvcStrategy.ALWAYS;
    private boolean sendSelectedIndex;
    private boolean monthSpinner;

    public boolean shouldSendSelectedIndex() {
        return sendSelectedIndex;
    }

    public boolean showMonthSpinner() {
        return monthSpinner;
    }
}
