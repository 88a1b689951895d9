/*
 * Pairs one input or output image with a map of string parameters for the face pipeline.
 */
package us.renbenix.edit.sdk.core.image;

import java.util.HashMap;
import java.util.Map;

/**
 * An image of the V2 render pipeline (a path or a Bitmap) with its string parameters.
 */
public class PGEditImage<T> {

    private T mImage;
    /**
     * getParams returns this live map, so changes there reach the pipeline. addParam replaces any
     * earlier value for the same key.
     */
    private final Map<String, String> mParams = new HashMap<String, String>();

    public void setImage(T image) {
        mImage = image;
    }

    public T getImage() {
        return mImage;
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
