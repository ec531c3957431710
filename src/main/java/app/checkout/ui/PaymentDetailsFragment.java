/*
 * Checkout step with three text fields, exposed through getFirstField, getSecondField and
 * getThirdField. Each onPaymentUpdate re-binds the whole screen from the presenter: the header,
 * the ACI_INSTANTPAY brand image, helper texts on two input layouts, the submit button and the
 * keyboard actions.
 */
package app.checkout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import h7.m_2;

import q6.f_2;

/** Checkout fragment with three input fields, a header, a brand logo and a submit button. */
public class PaymentDetailsFragment extends CheckoutFragmentBase<m_2>
        implements q6.a_2 {
  /**
   * Each step calls requireBinding, so this must run after onCreateView has assigned the binding;
   * before that it throws IllegalStateException.
   */
  private void bindContent(f_2 presenter) {
    bindHeader(presenter, requireBinding().f);
    showImage(requireBinding().h, "ACI_INSTANTPAY");
    attachHelperTexts();
    bindSubmitButton(presenter, requireBinding().g.c);
    configureImeOptions();
  }

  private void attachHelperTexts() {
    attachHelperText(requireBinding().c, getString(i6.k_2.m0));
    attachHelperText(requireBinding().e, getString(i6.k_2.O));
  }

  /**
   * NEXT on the first two fields moves the keyboard action on to the next field, and DONE on the
   * third ends input.
   */
  private void configureImeOptions() {
    getFirstField().setImeOptions(EditorInfo.IME_ACTION_NEXT);
    getSecondField().setImeOptions(EditorInfo.IME_ACTION_NEXT);
    getThirdField().setImeOptions(EditorInfo.IME_ACTION_DONE);
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
    binding = m_2.c(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public EditText getSecondField() {
    return requireBinding().d;
  }

  @Override
  public EditText getFirstField() {
    return requireBinding().b;
  }

  @Override
  public void onPaymentUpdate(f_2 presenter) {
    bindContent(presenter);
  }

  @Override
  public EditText getThirdField() {
    return requireBinding().i;
  }
}
