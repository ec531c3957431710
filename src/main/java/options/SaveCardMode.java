package options;

/** PROMPT lets the shopper choose whether the card is remembered; ALWAYS remembers it. */
public enum SaveCardMode {
    PROMPT,
    ALWAYS
}
