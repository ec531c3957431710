/*
 * Turns brand names into logo bitmaps, decoding each drawable once and caching the bitmap by
 * brand. m hands out one shared instance, built again, with an empty cache, when the application
 * context differs; l looks up the drawable and decodes it on first request.
 */
package com.oppwa.mobile.connect.checkout.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

import app.resources.R;

/** Loads the logo of a brand, once a brand, from the app's drawables. */
public final class w3_2 {
    private static final Map<String, Integer> LOGOS = Map.of(
            "VISA", R.drawable.checkout_logo_visa,
            "MASTER", R.drawable.checkout_logo_master,
            "AMEX", R.drawable.checkout_logo_amex,
            "DISCOVER", R.drawable.checkout_logo_discover,
            "MAESTRO", R.drawable.checkout_logo_maestro,
            "PRIVATE_LABEL", R.drawable.checkout_logo_private_label,
            "ACI_INSTANTPAY", R.drawable.checkout_logo_aci_instantpay);
    private static w3_2 instance;

    private final Context context;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private w3_2(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent callers get the same instance.
     */
    public static synchronized w3_2 m(Context context) {
        Context application = context.getApplicationContext();
        // A reference comparison: a different application context replaces the instance and its
        // cache.
        if (instance == null || instance.context != application) {
            instance = new w3_2(application);
        }
        return instance;
    }

    /** Null for a brand without a logo. */
    public Bitmap l(String brand) {
        // Map.of maps reject lookups of null, so a null brand is answered here instead.
        Integer logo = brand != null ? LOGOS.get(brand) : null;
        if (logo == null) {
            return null;
        }
        // computeIfAbsent stores nothing when decoding yields null, so a later call for that brand
        // decodes again.
        return bitmaps.computeIfAbsent(brand, key -> BitmapFactory.decodeResource(context.getResources(), logo));
    }
}
