/*
 * Answers every licence question for the edit SDK with fixed values, ignoring both the key and the
 * context.
 */
package us.renbenix.edit.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Licence check of the edit SDK. The licence key is the manifest's EDIT_SDK_KEY meta-data; a key
 * grants the renderer's effect key, a largest picture size and a list of functions. Verifying a
 * key is the licensed native renderer's work, which this tree does not have, so no key verifies
 * here: every key, and the missing key, is refused, with no effect key (null), no pixels (0) and no
 * functions. What checks the effect key (initMosaic) stays closed.
 */
public class PGPrivilege {

    /**
     * Null here means the renderer never receives an effect key.
     */
    public String getEffectKey(String key, Context context) {
        return null;
    }

    public int getPixel(String key, Context context) {
        return 0;
    }

    public List<String> getFunctionList(String key, Context context) {
        // A new list on every call, so callers may change it without affecting later answers.
        return new ArrayList<String>();
    }
}
