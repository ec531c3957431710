package options;

/** LOCAL classifies the typed number by the brand rules; BINLIST asks the payment server. */
public enum BrandLookupMode {
    LOCAL,
    BINLIST
}
