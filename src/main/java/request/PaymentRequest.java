package request;

import rules.PaymentParams;

import java.time.YearMonth;

/** Parameters of a payment with a card typed into the form. */
public class PaymentRequest extends PaymentParams {

    public PaymentRequest(String checkoutId, String paymentBrand, String number, String holder,
                          String expiryMonth, String expiryYear, String cvv) {
        super(checkoutId, paymentBrand);
        put("number", number);
        put("holder", holder);
        put("expiryMonth", expiryMonth);
        put("expiryYear", expiryYear);
        put("cvv", cvv);
    }

    /** True when the month and year are no expiry date, or one that has passed. */
    public static boolean isExpiryInvalid(String month, String year) {
        try {
            return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month))
                    .isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    public void setSaveCard(boolean saveCard) {
        put("saveCard", saveCard);
    }

    public void setShopperId(String shopperId) {
        put("shopperId", shopperId);
    }

    public void setCountryCode(String countryCode) {
        put("countryCode", countryCode);
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public void setInstallments(Integer installments) {
        put("installments", installments);
    }
}
