/*
 * Base of every renderable effect. It holds the effect key and priority that subclasses set, and
 * the shader precision PGEditCoreAPI sets. Sorting is by priority only, and equality is by class
 * and key.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * An effect that PGEditCoreAPI renders. Effects are ordered by priority (smaller first; equal
 * priorities keep the order they were added in) and two effects are equal when they are of the same
 * class with the same effect key, so adding an equal effect replaces the earlier one while a
 * different key is rendered on top of it.
 */
public abstract class PGAbsEffect implements Comparable<PGAbsEffect> {

    protected String mEffectKey;

    /**
     * Left at 0 unless a subclass sets it, so such effects sort together.
     */
    protected int mPriority;

    private int mPrecision = 2;

    /**
     * The filter description handed to the renderer: commands, parameters and textures.
     */
    public abstract PGFilterResItem buildResItem();

    public int getPriority() {
        return mPriority;
    }

    public String getEffectKey() {
        return mEffectKey;
    }

    /**
     * Shader precision the renderer uses (2 high, 1 lower); set by PGEditCoreAPI before each build.
     */
    public void setPrecision(int precision) {
        mPrecision = precision;
    }

    public int getPrecision() {
        return mPrecision;
    }

    @Override
    public int compareTo(PGAbsEffect another) {
        // Integer.compare is used instead of subtracting, which could overflow at extreme
        // priorities. Equal priorities give 0 even for different keys.
        return Integer.compare(getPriority(), another.getPriority());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so a PGNormalEffect and a PGFilterEffect both keyed
        // "Normal" are not equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        String key = ((PGAbsEffect) o).mEffectKey;
        return mEffectKey == null ? key == null : mEffectKey.equals(key);
    }

    @Override
    public int hashCode() {
        // Built from the same class and key as equals, so equal effects land in the same hash
        // bucket; opacity or priority do not count.
        return 31 * getClass().hashCode() + (mEffectKey == null ? 0 : mEffectKey.hashCode());
    }
}
