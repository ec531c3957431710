package com.nsoftware.ipworks3ds.sdk.core;

import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.cookie.IdRes;
import app.text.ParamArrays;

/** The single-select challenge: submit sends the key of the chosen option. */
public class ClientSingleSelectorChallengeListener extends NativeChallengeScreen {

    /** The options on screen: keys to send, values to show. */
    public ParamArrays a;

    @Override
    public void submit() {
        ViewGroup entries = findViewById(IdRes.entryLayout);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof RadioGroup) {
                // the options' ids start at 0x1388
                int chosen = ((RadioGroup) entries.getChildAt(i)).getCheckedRadioButtonId() - 0x1388;
                if (chosen >= 0 && chosen < a.keys.length) {
                    finishWithResult(a.keys[chosen], null, this, 0);
                }
            }
        }
    }
}
