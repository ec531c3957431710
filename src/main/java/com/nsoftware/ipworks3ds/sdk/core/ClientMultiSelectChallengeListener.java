package com.nsoftware.ipworks3ds.sdk.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.cookie.IdRes;
import app.text.ChallengeActivity;
import app.text.ParamArrays;

/** The multi-select challenge: submit sends the keys of the checked options, comma-separated. */
public class ClientMultiSelectChallengeListener extends ChallengeActivity {

    /** The options on screen: keys to send, values to show. */
    public ParamArrays a;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setupChallengeView(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                finishWithResult(keys.toString(), null, ClientMultiSelectChallengeListener.this, 0);
            }
        });
    }
}
