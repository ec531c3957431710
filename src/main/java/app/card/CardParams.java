package app.card;

/** What the stored-card screen shows of a card. */
public interface CardParams {
    String getExpiryMonth();

    String getExpiryYear();

    /** Null when the card's billing address is in order. */
    String getAddressError();

    String getLastFour();
}
