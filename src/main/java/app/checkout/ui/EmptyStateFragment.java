/*
 * Inflates an x_2 binding. Once the view exists, it sets b.d to the string resource J0 and hides
 * b.b and b.c. onPaymentUpdate does nothing, so presenter updates never change this screen after
 * creation.
 */
package app.checkout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import h7.x_2;

public class EmptyStateFragment extends BindingFragment<x_2>
        implements x6.a_2 {

  @Override
  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
    binding = x_2.c(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    requireBinding().b.d.setText(i6.k_2.J0);
    requireBinding().b.b.setVisibility(View.GONE);
    requireBinding().b.c.setVisibility(View.GONE);
  }

  @Override
  public void onPaymentUpdate(base.Presenter presenter) {
    // required by interface
  }
}
