package card;

/** A card picked from the shopper's stored cards: its number and expiry. */
public class StoredCard {
    private final String number;
    private final String month;
    private final String year;

    public StoredCard(String number, String month, String year) {
        this.number = number;
        this.month = month;
        this.year = year;
    }

    public String getNumber() {
        return number;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
