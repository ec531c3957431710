/*
 * Keeps a binding object that subclasses assign. requireBinding and getBinding hand it out only
 * while it is non-null, and otherwise throw IllegalStateException("Missing binding.").
 */
package app.checkout.ui;

import androidx.fragment.app.Fragment;

import java.util.Optional;

public class BindingFragment<T extends e1.a_2> extends Fragment {
  protected T binding;

  private static IllegalStateException missingBindingException() {
    return new IllegalStateException("Missing binding.");
  }

  protected T requireBinding() {
    return Optional.ofNullable(binding)
            .orElseThrow(BindingFragment::missingBindingException);
  }

  protected T getBinding() {
    return requireBinding();
  }
}
