/*
 * Holds the set of card brands for the number being typed and publishes it through LiveData.
 * Brands come either from local rules applied to the whole number (detectBrands) or from a lookup
 * keyed by a number prefix (loadBrands). Lookup answers are cached per prefix in brandCache, and
 * storeBrands updates both the cache and the LiveData from each answer. Rule-based sets and cache
 * hits reach observers only when they differ from the current value, but every lookup answer is
 * published. The nested factory lets ViewModelProvider build the model with its constructor
 * arguments.
 */
package app.checkout.ui2;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.oppwa.mobile.connect.provider.o_2;

import error.ErrorMessages;

import rules.RulesRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import options.PaymentOptions;

import response.BrandsResponse;

public class BrandViewModel extends ViewModel {
    private final PaymentOptions paymentOptions;
    private final MutableLiveData<Set<String>> brandsLiveData = new MutableLiveData<>();
    /**
     * Maps each lookup prefix to its parsed brands; an empty set stands both for a prefix whose
     * lookup was started but not yet answered and for an answer that yielded no brands.
     */
    private final HashMap<String, Set<String>> brandCache = new HashMap<>();
    private final o_2 brandProvider;
    private final RulesRepository rulesRepository;

    public BrandViewModel(Context context, PaymentOptions paymentOptions, RulesRepository rulesRepository) {
        this.paymentOptions = paymentOptions;
        this.rulesRepository = rulesRepository;
        brandProvider = new o_2(context, paymentOptions.getEnvironment());
    }

    private void storeBrands(String numberLookupPrefix, BrandsResponse brandsResponse) {
        Set<String> brands;
        if (brandsResponse != null) {
            // LinkedHashSet keeps the order parseBrands returns, which matters because the
            // presenter picks the first brand of the set.
            brands = new LinkedHashSet<>(Arrays.asList(rulesRepository.parseBrands(brandsResponse.getBrandCodes())));
            brandCache.put(numberLookupPrefix, brands);
        } else {
            // The empty placeholder put by loadBrands is dropped, so this prefix is looked up
            // again.
            brandCache.remove(numberLookupPrefix);
            brands = Collections.emptySet();
        }
        brandsLiveData.setValue(brands);
    }

    private void onBrandsResult(String lookupValue,
                                BrandsResponse brandsResponse,
                                ErrorMessages errorMessages
    ) {
        storeBrands(lookupValue, brandsResponse);
    }

    public void loadBrands(String numberLookupPrefix) {
        // A known prefix never starts a second lookup; while it is unanswered the cached empty set
        // is published if it differs from the current value, clearing the shown brands.
        if (brandCache.containsKey(numberLookupPrefix)) {
            Set<String> brands = brandCache.get(numberLookupPrefix);

            if (brands != null && !brands.equals(brandsLiveData.getValue())) {
                brandsLiveData.setValue(brands);
            }

            return;
        }

        // The placeholder goes in before the request so repeated calls for the same prefix return
        // early above instead of starting another lookup.
        brandCache.put(numberLookupPrefix, Collections.emptySet());

        brandProvider.O(
                paymentOptions.getCheckoutId(),
                numberLookupPrefix,
                (brandsResponse, errorMessages) ->
                        onBrandsResult(numberLookupPrefix, brandsResponse, errorMessages)
        );
    }

    public void detectBrands(String accountNumber) {
        Set<String> brands = rulesRepository.brandsOf(accountNumber);

        // Equal sets are skipped so observers are not called again with the same brands on every
        // keystroke.
        if (!brands.equals(brandsLiveData.getValue())) {
            brandsLiveData.setValue(brands);
        }
    }

    public MutableLiveData<Set<String>> getBrands() {
        return brandsLiveData;
    }

    public static class BrandViewModelFactory implements ViewModelProvider.Factory {
        private final PaymentOptions paymentOptions;
        private final Context context;
        private final RulesRepository rulesRepository;

        public BrandViewModelFactory(Context context, PaymentOptions paymentOptions, RulesRepository rulesRepository) {
            this.context = context;
            this.paymentOptions = paymentOptions;
            this.rulesRepository = rulesRepository;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not inspected; every call builds a BrandViewModel, so the cast only
            // fits requests for that class.
            return (T) new BrandViewModel(context, paymentOptions, rulesRepository);
        }
    }
}
