package rules;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of one payment, by name, as the checkout hands them back to its caller. */
public class PaymentParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public PaymentParams(String checkoutId, String paymentBrand) {
        put("checkoutId", checkoutId);
        put("paymentBrand", paymentBrand);
    }

    /** A null value leaves the parameter out. */
    public PaymentParams put(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        } else {
            params.remove(name);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        params.forEach(bundle::putString);
        return bundle;
    }
}
