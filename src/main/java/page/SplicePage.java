package page;

import app.edit.context.SplicePrepareFragment;

/**
 * The long image's photo page: the poster home's gallery and strip of picked photos; Next opens
 * the prepare screen, which stacks the photos picked here.
 */
public class SplicePage extends HomePage {

    @Override
    public void openTemplates() {
        if (getManager() != null) getManager().push(new SplicePrepareFragment(), null);
    }
}
