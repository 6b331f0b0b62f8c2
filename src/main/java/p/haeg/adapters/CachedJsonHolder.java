package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Holds an ad weakly and reads its JSON data out of it once: the data read is kept until release;
 * while the ad holds none, every call reads again. It is its own data holder, so a handler that
 * extends it answers getDataHolder with itself.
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

    @NonNull
    public DataHolder<JSONObject> getDataHolder() {
        return this;
    }

    @Override
    public void release() {
        super.release();
        json = null;
    }
}
