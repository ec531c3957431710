/*
 * Card-payment parameters that start with the checkout id and brand. setSelectedIndex adds the
 * chosen index, and a null index removes it through put.
 */
package params;

import rules.PaymentParams;

/** Parameters of a card payment. */
public class BaseCardParams extends PaymentParams {

    public BaseCardParams(String checkoutId, String paymentBrand) {
        super(checkoutId, paymentBrand);
    }

    public void setSelectedIndex(Integer selectedIndex) {
        put("selectedIndex", selectedIndex);
    }
}
