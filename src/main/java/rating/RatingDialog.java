/*
 * Shows a full-screen rating prompt, inflated from a layout, with confirm and cancel buttons, and
 * forwards button taps and the back key to a RatingActionListener. setListener must be called
 * before the user can act, because every callback goes through the listener field.
 */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;

public class RatingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;

    private FrameLayout confirmButton;
    private FrameLayout cancelButton;

    private Window window;
    private RatingActionListener listener;

    public RatingDialog(Context context, int theme) {
        super(context, theme);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;

        window = getWindow();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The content must be set before the button lookups below, since createContentView is what
        // assigns contentView.
        window.setContentView(createContentView(), lp);


        confirmButton = (FrameLayout) contentView.findViewById(R.id.fl_rating_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (FrameLayout) contentView.findViewById(R.id.fl_rating_cancel);
        cancelButton.setOnClickListener(this);
    }


    public void showFullScreen() {
        // Show first, then resize the window attributes to the default display's full width and
        // height.
        show();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        window.setAttributes(p);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes through the superclass and is reported as onDismiss, kept apart from
        // onCancel, which only the cancel button sends.
        listener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_rating_confirm) {
            listener.onConfirm();
            // The listener is told first, then the dialog is hidden.
            hide();
        } else if (id == R.id.fl_rating_cancel) {
            listener.onCancel();
            hide();
        }
    }

    private View createContentView() {
        // Inflated with no parent; setup supplies the layout params when it sets this view on the
        // window.
        contentView = LayoutInflater.from(context).inflate(R.layout.rating_layout, null);
        return contentView;
    }


    public void setListener(RatingActionListener listener) {
        this.listener = listener;
    }
}
