package rules;

/** Whether a brand's cards ask for a CVV. */
public enum CvvMode {
    NONE,
    OPTIONAL,
    REQUIRED
}
