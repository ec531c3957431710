/*
 * Builds the intent that opens the io.card scanner and turns the scanner's reply into a scanned
 * card, or into null when nothing was scanned.
 */
package options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** Scans a card with the camera (io.card); the result is null when no card was scanned. */
public class CardScanContract extends ActivityResultContract<Void, CreditCard> {

    @Override
    public Intent createIntent(Context context, Void input) {
        // The expiry is required so that a scan can fill the expiry field. The CVV is not required
        // from the scanner.
        return new Intent(context, CardIOActivity.class)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
                .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
    }

    @Override
    public CreditCard parseResult(int resultCode, Intent intent) {
        // A cancel or a missing intent gives null. Any other result code, such as the scanner's
        // card-info code, reads the scan-result extra, and that extra may itself be absent.
        if (resultCode == Activity.RESULT_CANCELED || intent == null) {
            return null;
        }
        return intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
    }
}
