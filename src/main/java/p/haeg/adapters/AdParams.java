package p.haeg.adapters;

import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The parameters an end point sends: whether the body is gzipped, and for an ad's report the ad's
 * unit id, its JSON data and what enrichment and the ad's handlers add to it. The same object is
 * what the onParamsReady event carries.
 */
public class AdParams {

    private final boolean gzip;
    @Nullable
    private String unitId;
    @Nullable
    private JSONObject json;
    @Nullable
    private String html;
    @Nullable
    private String tag;
    @Nullable
    private String videoUrl;
    @Nullable
    private String creativeId;
    private UUID impressionUuid = UUID.randomUUID();
    private AdFormat adFormat = AdFormat.BANNER;
    @Nullable
    private AdFormatClass adFormatClass;
    private AdSdk adNetworkSdk = AdSdk.NONE;

    public AdParams(boolean gzip) {
        this.gzip = gzip;
    }

    public AdParams(@Nullable String unitId, @Nullable JSONObject json) {
        this(false);
        this.unitId = unitId;
        this.json = json;
    }

    /**
     * The params of an ad that a network handler follows: its unit id, its format, the network
     * that served it and its creative id where known.
     */
    public AdParams(@Nullable String unitId, AdFormat adFormat, AdSdk adNetworkSdk, @Nullable String creativeId) {
        this(unitId, null);
        this.adFormat = adFormat;
        this.adNetworkSdk = adNetworkSdk;
        this.creativeId = creativeId;
    }

    public boolean isGzip() {
        return gzip;
    }

    @Nullable
    public String getUnitId() {
        return unitId;
    }

    @Nullable
    public JSONObject getJson() {
        return json;
    }

    public void setContent(@Nullable JSONObject json) {
        this.json = json;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    public void setHtml(@Nullable String html) {
        this.html = html;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public void setVideoUrl(@Nullable String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Nullable
    public String getCreativeId() {
        return creativeId;
    }

    public UUID getImpressionUuid() {
        return impressionUuid;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    @Nullable
    public AdFormatClass getAdFormatClass() {
        return adFormatClass;
    }

    public AdSdk getAdNetworkSdk() {
        return adNetworkSdk;
    }

    /**
     * The report body: every value that is set.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("imp_id", impressionUuid.toString())
                .put("unit_id", unitId)
                .put("creative_id", creativeId)
                .put("ad_format", adFormat.getId())
                .put("ad_network", adNetworkSdk.getId())
                .put("video_url", videoUrl)
                .put("tag", tag)
                .put("html", html)
                .put("content", json);
    }
}
