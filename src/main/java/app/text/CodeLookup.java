package app.text;

import exceptions.ChallengeTypeException;
import java.util.Map;

public final class CodeLookup {

    public final Map<String, String> overrides;

    public static final Map<String, String> upperCodes;

    public static final Map<String, String> extraCodes;

    // The code tables are not in the first commit's files: they stand empty, and every lookup is refused.
    static {
        upperCodes = new java.util.HashMap<>();
        extraCodes = new java.util.HashMap<>();
    }

    {
        overrides = new java.util.HashMap<>();
    }

    public KeyParamsHolder lookupParams(final String s) throws CryptoWrapperException {
        String canonical = null;

        // 1. Check overrides
        if (overrides != null) {
            canonical = overrides.get(s);
        }

        // 2. Fallback: uppercase lookup
        if (canonical == null || canonical.length() == 0) {
            if (s.length() != 0) {
                canonical = upperCodes.get(s.toUpperCase());
            }
        }

        if (canonical == null || canonical.length() == 0) {
            throw new ChallengeTypeException(StringDecoder.unscrambleString("",
                    0, 26, 91));
        }

        return new KeyParamsHolder(99, canonical, "", "");
    }

}
