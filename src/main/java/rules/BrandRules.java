package rules;

/**
 * How a brand's cards are typed and checked. The default rules hold before a brand is known: any
 * number up to 19 digits, a required three-digit CVV.
 */
public class BrandRules {
    private final String prefixPattern;
    private final String numberFormat;
    private final int cardNumberLength;
    private final CvvMode cvvMode;
    private final int cvvLength;
    private final boolean requiresPhone;

    public BrandRules() {
        this("", "#### #### #### #### ###", 19, CvvMode.REQUIRED, 3, false);
    }

    public BrandRules(String prefixPattern, String numberFormat, int cardNumberLength,
                      CvvMode cvvMode, int cvvLength, boolean requiresPhone) {
        this.prefixPattern = prefixPattern;
        this.numberFormat = numberFormat;
        this.cardNumberLength = cardNumberLength;
        this.cvvMode = cvvMode;
        this.cvvLength = cvvLength;
        this.requiresPhone = requiresPhone;
    }

    /** The pattern that the start of the brand's card numbers matches. */
    public String getPrefixPattern() {
        return prefixPattern;
    }

    /** The grouping of the number as it is typed, one '#' a digit. */
    public String getNumberFormat() {
        return numberFormat;
    }

    /** The longest number, in digits. */
    public int getCardNumberLength() {
        return cardNumberLength;
    }

    public CvvMode getCvvMode() {
        return cvvMode;
    }

    public int getCvvLength() {
        return cvvLength;
    }

    public boolean requiresPhone() {
        return requiresPhone;
    }

    /** The pattern of the expiry's digits: month, then the four-digit year. */
    public String getExpiryFormat() {
        return "MMuuuu";
    }

    /** Whether the pay button shows the amount in the payment's currency. */
    public boolean requiresCurrency() {
        return true;
    }
}
