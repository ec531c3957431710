/*
 * Stand-in for the component licence check that SslEventRelay.initialize runs (the maker's licensing, which
 * can't be had). There is no licence here, so it always refuses: the ACS client is never initialized through it.
 */
package app.text;

public final class LicenseChecker {

    public static void checkLookup(int product, Class<?> component, String runtimeLicense) {
        throw new IllegalStateException("No licence for " + component.getSimpleName() + " (product " + product + ")");
    }
}
