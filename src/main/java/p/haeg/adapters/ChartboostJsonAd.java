package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Follows a Chartboost interstitial that carries JSON data: as an MRAID one, with the data the
 * handler read as the ad's data.
 */
public class ChartboostJsonAd extends ChartboostMraidAd {

    public ChartboostJsonAd(@NonNull AdViewSession adSession) {
        super(adSession);
    }

    @Nullable
    @Override
    public JSONObject getAdJson(@NonNull Object ad) {
        return getHandler().getData();
    }
}
