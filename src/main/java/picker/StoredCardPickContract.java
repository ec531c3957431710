package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import card.StoredCard;

/**
 * Asks the app that keeps the shopper's cards (whatever answers ACTION_PICK_STORED_CARD) for one;
 * it answers with the card's number, expiry month and year as extras.
 */
public class StoredCardPickContract extends ActivityResultContract<Void, StoredCard> {
    public static final String ACTION_PICK_STORED_CARD = "app.checkout.action.PICK_STORED_CARD";
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_MONTH = "month";
    public static final String EXTRA_YEAR = "year";

    @Override
    public Intent createIntent(Context context, Void input) {
        return new Intent(ACTION_PICK_STORED_CARD);
    }

    @Override
    public StoredCard parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return new StoredCard(intent.getStringExtra(EXTRA_NUMBER), intent.getStringExtra(EXTRA_MONTH),
                intent.getStringExtra(EXTRA_YEAR));
    }
}
