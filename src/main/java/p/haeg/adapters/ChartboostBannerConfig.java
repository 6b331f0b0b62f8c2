/*
 * Parses the "banner" section of Chartboost's config into webview, listener and click-view
 * settings plus an ordered list of cid configs, and uses those configs to pull a creative id out
 * of an ad object. getCid tries each cid config in turn. It reads a string from the object by
 * reflection with the config's key, matches the config's regex against that string, and strips
 * marker characters from the match. The first non-empty result is returned.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostBannerConfig {
    /**
     * Use cid logic to collect cid (creative ID)
     */
    public final Gson gson = new GsonBuilder().create();
    public JSONObject bannerJson = new JSONObject();
    /**
     * Always a list after construction, possibly empty, in the order the "cid" array lists its
     * entries.
     */
    public List<RefStringConfigAdNetworksDetails> cidConfigs;
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails listenerConfig;
    public RefGenericConfigAdNetworksDetails clickViewConfig;

    public ChartboostBannerConfig(@Nullable JSONObject configJson) {
        // With a null config or no "banner" object, bannerJson stays an empty object and every
        // sub-config ends up empty.
        if (configJson != null && configJson.optJSONObject("banner") != null) {
            this.bannerJson = configJson.optJSONObject("banner");
        }
        loadConfigs();
    }

    /**
     * mediatorNetwork and adFormat are not used. Any exception during the search is logged and the
     * method returns null. Returns null too when no config yields a non-empty id, for example when
     * cidConfigs is empty.
     */
    @Nullable
    public String getCid(Object object, AdSdk mediatorNetwork, AdFormat adFormat) {
        try {
            for (RefStringConfigAdNetworksDetails config : cidConfigs) {
                ConfigResult<String> configResult = ReflectedTextFinder.fetchValue(ReflectionId.CHARTBOOST_BANNER_CID, object, config.getKey(), true, config.getMl());
                if (configResult != null && configResult.getValue() != null) {
                    String cid = extractCrid(configResult.getValue(), config.getReg());
                    // An empty extraction moves on to the next config rather than ending the
                    // search.
                    if (cid != null && !cid.isEmpty()) return cid;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public final void loadClickViewConfig() {
        JSONObject clickViewJson = bannerJson.optJSONObject("cview");
        if (clickViewJson == null) {
            this.clickViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.clickViewConfig = gson.fromJson(clickViewJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * The list is reset before parsing, so calling this again replaces earlier entries. If an
     * element is not a JSON object, parsing stops there and the entries already added are kept.
     */
    public final void loadCidConfigs() {
        cidConfigs = new ArrayList<>();
        JSONArray cidArray = bannerJson.optJSONArray("cid");
        if (cidArray == null) {
            return;
        }
        try {
            for (int i = 0; i < cidArray.length(); i++) {
                cidConfigs.add(gson.fromJson(cidArray.getJSONObject(i).toString(), RefStringConfigAdNetworksDetails.class));
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }

    }

    public final void loadListenerConfig() {
        JSONObject listenerJson = bannerJson.optJSONObject("listener");
        if (listenerJson == null) {
            this.listenerConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.listenerConfig = gson.fromJson(listenerJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * Each loader reads bannerJson independently, so their order is not significant.
     */
    public final void loadConfigs() {
        loadWebViewConfig();
        loadListenerConfig();
        loadCidConfigs();
        loadClickViewConfig();
    }

    public final void loadWebViewConfig() {
        JSONObject wvJson = bannerJson.optJSONObject("wv");
        if (wvJson == null) {
            this.webViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.webViewConfig = gson.fromJson(wvJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * Uses only the first regex match. From that match it removes the first "crid", then the first
     * "=", ":", "&" and "-", and trims the rest. For example, "crid=ab-12" becomes "=ab-12", then
     * "ab-12", then "ab12". Returns null when nothing matches or the match is empty.
     */
    @Nullable
    public final String extractCrid(@NonNull String configString, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(configString);
        if (matcher.find()) {
            String matched = matcher.group(0);
            if (matched != null && !matched.isEmpty()) {
                matched = matched.replaceFirst("crid", "");
                matched = matched.replaceFirst("=", "");
                matched = matched.replaceFirst(":", "");
                matched = matched.replaceFirst("&", "");
                matched = matched.replaceFirst("-", "");
                matched = matched.trim();
                return matched;
            }
        }
        return null;
    }


    public RefGenericConfigAdNetworksDetails getClickViewConfig() {
        return clickViewConfig;
    }
}
