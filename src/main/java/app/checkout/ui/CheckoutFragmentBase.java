/*
 * Shared helpers for checkout fragments. They set up a header's back, title and cancel controls,
 * label and wire a submit button from presenter state, and show a brand bitmap. They also set
 * errors, visibility and focus-driven helper text on input fields. Field helpers act on the
 * TextInputLayout found two parents above the field, and fall back to the field itself when there
 * is none. Click handlers forward to the Presenter: cancel, or submit after the soft keyboard is
 * hidden. The back control sends a back press to the activity.
 */
package app.checkout.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;
import com.oppwa.mobile.connect.checkout.dialog.w3_2;

import h7.g_2;
import h7.j_2;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Optional;

import base.Presenter;

public abstract class CheckoutFragmentBase<T extends e1.a_2> extends BindingFragment<T> {

  private Bitmap loadBitmap(String brand) {
    return w3_2.m(requireContext()).l(brand);
  }

  /**
   * Returns null when the field has no parent or grandparent, or when the grandparent is not a
   * TextInputLayout.
   */
  private TextInputLayout findTextInputLayout(View field) {
    ViewParent inputLayout =
            Optional.ofNullable(field.getParent())
                .map(ViewParent::getParent)
                .orElse(null);
    return inputLayout instanceof TextInputLayout ? (TextInputLayout) inputLayout : null;
  }

  /**
   * Formats an amount of money for the default locale and inserts it into the amount label.
   *
   * @param amount the amount of money
   * @return formatted amount string
   */
  private String formatCurrency(double amount, String currency) {
    // Example: under an en-US default locale, 12.5 with "USD" formats as "$12.50". That text is
    // then substituted into the format string resource v0.
    NumberFormat f = NumberFormat.getCurrencyInstance(Locale.getDefault());
    // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO 4217
    // currency code.
    f.setCurrency(Currency.getInstance(currency));
    f.setMaximumFractionDigits(2);
    f.format(amount);
    return String.format(getString(i6.k_2.v0), f.format(amount));
  }

  private String formatAmount(Presenter presenter, String currency) {
    return formatCurrency(presenter.getPaymentDetails().getAmount(), currency);
  }

  private static void updateHelperText(
          TextInputLayout inputLayout, String value, View v, boolean hasFocus) {
    // Helper text is shown only while the field has focus and only when no error is set, so this
    // listener leaves a shown error in place.
    if (inputLayout.getError() == null) {
      inputLayout.setHelperText(hasFocus ? value : null);
    }
  }

  private static void showBitmap(j_2 image, Bitmap bitmap) {
    image.getRoot().setVisibility(View.VISIBLE);
    image.c.setVisibility(View.GONE);
    image.d.setImageBitmap(bitmap);
  }

  private static void onCancelClick(Presenter presenter, View view) {
    presenter.cancel();
  }

  private void onBackClicked(View view) {
    requireActivity().onBackPressed();
  }

  private void onSubmitClicked(Presenter presenter, View view) {
    hideKeyboard();
    presenter.submit();
  }

  private void hideKeyboard() {
    FragmentActivity activity = requireActivity();
    View view = activity.getCurrentFocus();
    // With no focused view there is no window token to pass, so the keyboard is left as it is.
    if (view != null) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      view.clearFocus();
    }
  }

  /**
   * Puts the error on the surrounding TextInputLayout when there is one, and on the EditText
   * itself otherwise.
   */
  public void setFieldError(EditText view, String message) {
    TextInputLayout inputLayout = findTextInputLayout(view);
    if (inputLayout != null) {
      inputLayout.setError(message);
    } else {
      view.setError(message);
    }
  }

  protected void attachHelperText(TextInputLayout inputLayout, String value) {
    final EditText editText = inputLayout.getEditText();
    // A layout without an EditText gets no helper text, because there is no field to listen to.
    if (editText == null) {
      return;
    }
    // Replaces any focus listener the field already had.
    editText.setOnFocusChangeListener(
            (view, hasFocus) -> updateHelperText(inputLayout, value, view, hasFocus));
  }

  protected void showImage(j_2 image, String brand) {
    // When loadBitmap returns null, the image views are left unchanged.
    Optional.ofNullable(loadBitmap(brand)).ifPresent(bitmap -> showBitmap(image, bitmap));
  }

  protected void bindSubmitButton(Presenter presenter, CheckoutButton submitButton) {
    String buttonText;
    // The label is chosen in this order. While processing, it is resource y0. Otherwise, when the
    // payment method requires a currency and one is set, it is the formatted amount. In every
    // other case it is resource u0. The click listener is set again on each call.
    if (presenter.isProcessing()) {
      buttonText = getString(i6.k_2.y0);
    } else {
      if (presenter.getPaymentMethod().requiresCurrency()) {
        buttonText =
                Optional.ofNullable(presenter.getPaymentDetails().getCurrency())
                        .map(currency -> formatAmount(presenter, currency))
                        .orElse(getString(i6.k_2.u0));
      } else {
        buttonText = getString(i6.k_2.u0);
      }
    }
    submitButton.setText(buttonText);
    submitButton.setOnClickListener(
            button -> onSubmitClicked(presenter, button));
  }

  protected void bindHeader(Presenter presenter, g_2 header) {
    // On the first step the back control is hidden. Otherwise it is shown and sends a back press
    // to the activity.
    if (presenter.isFirstStep()) {
      header.b.setVisibility(View.GONE);
    } else {
      header.b.setVisibility(View.VISIBLE);
      header.b.setOnClickListener(this::onBackClicked);
    }
    header.d.setText(i6.k_2.I0);
    header.c.setOnClickListener(
            button -> onCancelClick(presenter, button));
  }

  /**
   * Applies the visibility to the whole TextInputLayout when there is one, so its hint and
   * messages are hidden or shown with the field.
   */
  public void setFieldVisibility(View v, int vis) {
    final View inputLayout = findTextInputLayout(v);
    if (inputLayout != null) {
      inputLayout.setVisibility(vis);
    } else {
      v.setVisibility(vis);
    }
  }
}
