/*
 * With change animations off, notifyItemChanged rebinds the same holder in place.
 */
package animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the poster preview strip: rows slide in and out, a changed row is rebound in
 * place without a cross-fade.
 */
public class PreviewItemAnimator extends DefaultItemAnimator {
    public PreviewItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
