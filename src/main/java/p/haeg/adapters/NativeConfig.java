/*
 * Reads the native-ad settings stored under the "native" key of the API JSON.
 */
package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class NativeConfig extends NativeBaseConfig {

    public NativeConfig(@Nullable JSONObject apiJson) {
        super(apiJson, "native" );
    }
}
