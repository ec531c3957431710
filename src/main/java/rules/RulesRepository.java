package rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** The rules of the card brands that the checkout knows, in the order brands are offered. */
public class RulesRepository {
    private final Map<String, BrandRules> rules = new LinkedHashMap<>();

    public RulesRepository() {
        rules.put("VISA", new BrandRules("4", "#### #### #### #### ###", 19, CvvMode.REQUIRED, 3, false));
        rules.put("MASTER", new BrandRules("5[1-5]|2[2-7]", "#### #### #### ####", 16, CvvMode.REQUIRED, 3, false));
        rules.put("AMEX", new BrandRules("3[47]", "#### ###### #####", 15, CvvMode.REQUIRED, 4, false));
        rules.put("DISCOVER", new BrandRules("6011|65", "#### #### #### ####", 16, CvvMode.REQUIRED, 3, false));
        rules.put("MAESTRO", new BrandRules("5[06-8]|6", "#### #### #### #### ###", 19, CvvMode.OPTIONAL, 3, false));
        rules.put("PRIVATE_LABEL", new BrandRules("9", "#### #### #### ####", 16, CvvMode.NONE, 0, true));
    }

    /** An unknown brand gets the default rules. */
    public BrandRules rulesFor(String brand) {
        BrandRules brandRules = rules.get(brand);
        return brandRules != null ? brandRules : new BrandRules();
    }

    /** The brands whose numbers start the way the given digits do. */
    public Set<String> brandsOf(String accountNumber) {
        Set<String> brands = new LinkedHashSet<>();
        if (accountNumber == null) {
            return brands;
        }
        rules.forEach((brand, brandRules) -> {
            if (Pattern.compile("^(" + brandRules.getPrefixPattern() + ")").matcher(accountNumber).find()) {
                brands.add(brand);
            }
        });
        return brands;
    }

    /** The codes of a server's answer that name known brands, in the answer's order. */
    public String[] parseBrands(String[] brandCodes) {
        List<String> brands = new ArrayList<>();
        for (String code : brandCodes) {
            if (rules.containsKey(code)) {
                brands.add(code);
            }
        }
        return brands.toArray(new String[0]);
    }
}
