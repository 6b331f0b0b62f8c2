/*
 * Turns one ad network's section of the API JSON into typed reflection settings that the ad
 * handlers read through getters. The constructor selects the sub-object under key as configJson
 * and calls loadAll, which runs twelve parse methods in a fixed order. Each parse method looks up
 * one key in configJson and either deserializes that object with Gson or stores a
 * default-constructed instance. After construction every settings field is therefore non-null,
 * whether or not the server sent that key.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public abstract class AdNetworkConfig extends PlayerConfigHolder {

    /**
     * Starts empty so that, when the API JSON is null or lacks key, every parse step finds no
     * sub-object and falls back to defaults.
     */
    public JSONObject configJson = new JSONObject();
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefStringConfigAdNetworksDetails unitTypeConfig;
    public RefStringConfigAdNetworksDetails adTypeConfig;
    public RefStringConfigAdNetworksDetails unitIdConfig;
    public RefStringConfigAdNetworksDetails fullScreenConfig;
    public RefStringConfigAdNetworksDetails tagHtmlConfig;
    public RefStringConfigAdNetworksDetails tagHtmlViewConfig;
    public RefStringConfigAdNetworksDetails tagVastConfig;
    public RefStringConfigAdNetworksDetails tagVastEsConfig;
    public RefStringConfigAdNetworksDetails cidConfig;
    public RefStringConfigAdNetworksDetails resIdConfig;
    public RefGenericConfigAdNetworksDetails mapHConfig;

    /**
     * Default Gson with no custom adapters; each parse method converts a JSONObject to its string
     * form and reads it back into the target class.
     */
    public final Gson gson = new GsonBuilder().create();

    public AdNetworkConfig(@Nullable JSONObject apiJson, String key) {
        // Field initializers such as configJson and gson run after this super call returns, so the
        // super constructor cannot see them, but loadAll below can.
        super(apiJson, key );
        // Example: with key "banner" and apiJson {"banner":{"cid":{...}}}, configJson becomes that
        // inner object; cidConfig is read from it and every other field gets a default.
        if (apiJson != null && apiJson.has(key)) {
            configJson = apiJson.optJSONObject(key);
        }
        // Called from the constructor, so a subclass override of loadAll runs before that
        // subclass's own field initializers.
        loadAll();
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getAdTypeConfig() {
        return adTypeConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getCidConfig() {
        return cidConfig;
    }

    /**
     * parseFs assigns this field during construction, using a default instance when "fs" is
     * absent.
     */
    @Nullable
    public RefStringConfigAdNetworksDetails getFullScreenConfig() {
        return fullScreenConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getMapHConfig() {
        return mapHConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getResIdConfig() {
        return resIdConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getTagHtmlConfig() {
        return tagHtmlConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getTagVastConfig() {
        return tagVastConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getTagVastEsConfig() {
        return tagVastEsConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getUnitIdConfig() {
        return unitIdConfig;
    }

    @NonNull
    public RefStringConfigAdNetworksDetails getUnitTypeConfig() {
        return unitTypeConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    /**
     * optJSONObject yields null for a missing key or a non-object value, and both cases get an
     * empty default instead.
     */
    public final void parseAdType() {
        JSONObject adTypeJson = configJson.optJSONObject("adType");
        if (adTypeJson == null) {
            adTypeConfig = new RefStringConfigAdNetworksDetails();
        } else {
            adTypeConfig = gson.fromJson(adTypeJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseCid() {
        JSONObject cidJson = configJson.optJSONObject("cid");
        if (cidJson == null) {
            cidConfig = new RefStringConfigAdNetworksDetails();
        } else {
            cidConfig = gson.fromJson(cidJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    /**
     * Full-screen settings come from the short key "fs".
     */
    public final void parseFs() {
        JSONObject fsJson = configJson.optJSONObject("fs");
        if (fsJson == null) {
            fullScreenConfig = new RefStringConfigAdNetworksDetails();
        } else {
            fullScreenConfig = gson.fromJson(fsJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    /**
     * mapH uses the generic details type rather than the string one used by most other keys.
     */
    public final void parseMapH() {
        JSONObject mapHJson = configJson.optJSONObject("mapH");
        if (mapHJson == null) {
            mapHConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            mapHConfig = gson.fromJson(mapHJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * Each step reads only configJson and writes its own field, so the steps are independent; if
     * one Gson parse throws, the fields of later steps stay unassigned.
     */
    public void loadAll() {
        parseWebView();
        parseUnitType();
        parseAdType();
        parseUnitId();
        parseFs();
        parseTagHtml();
        parseTagHtmlView();
        parseTagVast();
        parseTagVastEs();
        parseCid();
        parseResId();
        parseMapH();
    }

    /**
     * Reads "resId" into resIdConfig, defaulting when the key is missing or not an object.
     */
    public final void parseResId() {
        JSONObject resIdJson = configJson.optJSONObject("resId");
        if (resIdJson == null) {
            resIdConfig = new RefStringConfigAdNetworksDetails();
        } else {
            resIdConfig = gson.fromJson(resIdJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseTagHtml() {
        JSONObject tagHtmlJson = configJson.optJSONObject("tagHtml");
        if (tagHtmlJson == null) {
            tagHtmlConfig = new RefStringConfigAdNetworksDetails();
        } else {
            tagHtmlConfig = gson.fromJson(tagHtmlJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    /**
     * Fills tagHtmlViewConfig, which, unlike the other string settings, has no getter here and is
     * reachable only as a public field.
     */
    public final void parseTagHtmlView() {
        JSONObject tagHtmlViewJson = configJson.optJSONObject("tagHtmlView");
        if (tagHtmlViewJson == null) {
            tagHtmlViewConfig = new RefStringConfigAdNetworksDetails();
        } else {
            tagHtmlViewConfig = gson.fromJson(tagHtmlViewJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseTagVast() {
        JSONObject tagVastJson = configJson.optJSONObject("tagVast");
        if (tagVastJson == null) {
            tagVastConfig = new RefStringConfigAdNetworksDetails();
        } else {
            tagVastConfig = gson.fromJson(tagVastJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseTagVastEs() {
        JSONObject tagVastEsJson = configJson.optJSONObject("tagVastEs");
        if (tagVastEsJson == null) {
            tagVastEsConfig = new RefStringConfigAdNetworksDetails();
        } else {
            tagVastEsConfig = gson.fromJson(tagVastEsJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseUnitId() {
        JSONObject unitIdJson = configJson.optJSONObject("unitId");
        if (unitIdJson == null) {
            unitIdConfig = new RefStringConfigAdNetworksDetails();
        } else {
            unitIdConfig = gson.fromJson(unitIdJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseUnitType() {
        JSONObject unitTypeJson = configJson.optJSONObject("unitType");
        if (unitTypeJson == null) {
            unitTypeConfig = new RefStringConfigAdNetworksDetails();
        } else {
            unitTypeConfig = gson.fromJson(unitTypeJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    /**
     * The web-view settings come from the short key "wv", not "webView"; renaming the JSON key
     * requires changing this lookup.
     */
    public final void parseWebView() {
        JSONObject webViewJson = configJson.optJSONObject("wv");
        if (webViewJson == null) {
            webViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            webViewConfig = gson.fromJson(webViewJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }
}
