package com.nsoftware.ipworks3ds.sdk.core;

import android.view.ViewGroup;
import android.widget.CheckBox;

import app.cookie.IdRes;
import app.text.ParamArrays;

/** The multi-select challenge: submit sends the keys of the checked options, comma-separated. */
public class ClientMultiSelectChallengeListener extends NativeChallengeScreen {

    /** The options on screen: keys to send, values to show. */
    public ParamArrays a;

    @Override
    public void submit() {
        ViewGroup entries = findViewById(IdRes.entryLayout);
        StringBuilder keys = new StringBuilder();
        int option = 0;
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof CheckBox) {
                if (((CheckBox) entries.getChildAt(i)).isChecked()) {
                    keys.append(keys.length() > 0 ? "," : "").append(a.keys[option]);
                }
                option++;
            }
        }
        finishWithResult(keys.toString(), null, this, 0);
    }
}
