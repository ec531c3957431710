package token;

import params.BaseCardParams;

/** Parameters of a payment with a stored card: its session, its brand and the CVV typed for it. */
public class TokenCardParams extends BaseCardParams {

    public TokenCardParams(String checkoutId, String sessionId, String paymentBrand, String cvv) {
        super(checkoutId, paymentBrand);
        put("sessionId", sessionId);
        put("cvv", cvv);
    }
}
