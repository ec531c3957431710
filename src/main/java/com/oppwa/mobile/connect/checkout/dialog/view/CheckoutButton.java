package com.oppwa.mobile.connect.checkout.dialog.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The submit button of a checkout screen. */
public class CheckoutButton extends AppCompatButton {

    public CheckoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
