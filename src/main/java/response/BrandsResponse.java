package response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The payment server's answer to a brand lookup: the brand codes for a number's first digits. */
public class BrandsResponse {
    private final String[] brandCodes;

    public BrandsResponse(String[] brandCodes) {
        this.brandCodes = brandCodes;
    }

    public static BrandsResponse fromJson(JSONObject json) throws JSONException {
        JSONArray brands = json.getJSONArray("brands");
        String[] codes = new String[brands.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = brands.getString(i);
        }
        return new BrandsResponse(codes);
    }

    public String[] getBrandCodes() {
        return brandCodes;
    }
}
