package com.nsoftware.ipworks3ds.sdk.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.cookie.IdRes;

/** The text entry challenge: one field, or two in body format; submit sends what was typed. */
public class ClientTextChallengeListener extends NativeChallengeScreen {

    @Override
    public void submit() {
        List<EditText> fields = new ArrayList<>();
        collectFields(findViewById(IdRes.entryLayout), fields);
        String first = fields.isEmpty() ? "" : fields.get(0).getText().toString();
        String second = fields.size() < 2 ? null : fields.get(1).getText().toString();
        finishWithResult(first, second, this, 0);
    }

    // The entry fields in screen order, inside their wrappers and columns.
    public static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectFields(group.getChildAt(i), fields);
            }
        }
    }
}
