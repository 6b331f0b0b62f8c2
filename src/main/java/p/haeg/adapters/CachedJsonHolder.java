package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Holds an ad weakly and reads its JSON data out of it once: the data read is kept until release;
 * while the ad holds none, every call reads again.
 */
abstract class CachedJsonHolder extends WeakViewHolder implements DataHolder<JSONObject> {

    @Nullable
    private JSONObject json;

    /**
     * Reads the ad's JSON data; null while it holds none.
     */
    @Nullable
    protected abstract JSONObject readJson();

    @Nullable
    @Override
    public JSONObject getData() {
        if (json == null) {
            json = readJson();
        }
        return json;
    }

    @Override
    public void release() {
        super.release();
        json = null;
    }
}
