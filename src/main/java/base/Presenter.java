package base;

import options.PaymentOptions;

import rules.BrandRules;

/** What a checkout screen asks of the presenter behind it. */
public interface Presenter {
    PaymentOptions getOptions();

    /** The amount and currency of the payment. */
    PaymentOptions getPaymentDetails();

    BrandRules getPaymentMethod();

    boolean isProcessing();

    boolean isFirstStep();

    void submit();

    void cancel();
}
