package app.text;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** The toolbar's cancel button: ends the challenge as cancelled by the cardholder. */
public class DialogClickListener implements View.OnClickListener {
    public final ChallengeActivity challenge;
    public final AppCompatActivity activity;

    public DialogClickListener(ChallengeActivity challenge, AppCompatActivity activity) {
        this.challenge = challenge;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        challenge.finishWithResult(null, null, activity, 2);
    }
}
