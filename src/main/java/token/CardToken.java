/*
 * Holds a stored card's brand, last four digits, expiry month and year, and an address error, each
 * exactly as given and read back through the CardParams getters. It is Serializable so that it can
 * travel inside PaymentOptions in an intent extra.
 */
package token;

import app.card.CardParams;

import java.io.Serializable;

/** A stored card of the shopper, as the payment session gives it. */
public class CardToken implements CardParams, Serializable {
    private final String brand;
    private final String lastFour;
    private final String expiryMonth;
    private final String expiryYear;
    private final String addressError;

    public CardToken(String brand, String lastFour, String expiryMonth, String expiryYear,
                     String addressError) {
        this.brand = brand;
        this.lastFour = lastFour;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.addressError = addressError;
    }

    /**
     * getBrand is the one getter that is not part of CardParams. It names the brand whose rules,
     * such as the CVV length, apply to this card.
     */
    public String getBrand() {
        return brand;
    }

    @Override
    public String getLastFour() {
        return lastFour;
    }

    @Override
    public String getExpiryMonth() {
        return expiryMonth;
    }

    @Override
    public String getExpiryYear() {
        return expiryYear;
    }

    @Override
    public String getAddressError() {
        return addressError;
    }
}
