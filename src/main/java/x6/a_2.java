package x6;

import base.Presenter;

/** A checkout screen that a payment update reaches. */
public interface a_2 {
    void onPaymentUpdate(Presenter presenter);
}
