/*
 * Shows a dialog inflated from back_confirm_layout with confirm, cancel and toggle buttons, and
 * forwards each action to one ConfirmDialogListener. The constructor inflates the layout and wires
 * the click handlers. showFullScreen calls show and then resizes the window to the display. The
 * disabled flag lives only in this object; it flips on each toggle click, and the toggle image is
 * redrawn to match. setListener must be called before any click or back press, because every
 * handler calls the listener directly.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.module.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private Context context;
    private View contentView;
    /**
     * Starts false for each new dialog, so the toggle image stays empty until the first toggle
     * click.
     */
    private boolean disabled = false;
    private View confirmButton;
    private View cancelButton;
    private View disableButton;
    private ImageView disableImage;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }
    
    private void initViews (Context context) {
        this.context = context;

        window = getWindow();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // createContentView assigns contentView as a side effect, so it must run before the
        // findViewById calls below.
        window.setContentView(createContentView(), params);

        confirmButton = contentView.findViewById(R.id.fl_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.fl_cancel);
        cancelButton.setOnClickListener(this);
        disableButton = contentView.findViewById(R.id.fl_disable);
        disableButton.setOnClickListener(this);
        disableImage = (ImageView) contentView.findViewById(R.id.disable_image);
    }

    /**
     * When disabled is true the image shows splice_back_disable; when false it is cleared by
     * setting a null bitmap.
     */
    private void updateDisableImage() {
        if (disabled) {
            disableImage.setImageResource(R.drawable.splice_back_disable);
        } else {
            disableImage.setImageBitmap(null);
        }
    }

    public void showFullScreen() {
        show();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Set after show(), so the dialog then covers the full width and height of the default
        // display.
        params.width = display.getWidth();
        params.height = display.getHeight();
        window.setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // The base class handles the back press first, cancelling the dialog if it is cancelable,
        // and only then is the listener told.
        super.onBackPressed();
        listener.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_confirm) {
            listener.onConfirm();
            // hide() keeps this object and its disabled flag, so showing the dialog again shows
            // the same toggle state.
            hide();
        } else if (id == R.id.fl_cancel) {
            listener.onCancel();
            hide();
        } else if (id == R.id.fl_disable) {
            // Toggling leaves the dialog open; only the new state is passed to the listener.
            disabled = !disabled;
            updateDisableImage();
            listener.onDisableToggled(disabled);
        }
    }

    private View createContentView() {
        // Inflated with no parent; the view's sizing comes from the params passed to
        // setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.back_confirm_layout, null);
        return contentView;
    }

    public void setListener(ConfirmDialogListener l) {
        listener = l;
    }

    public interface ConfirmDialogListener {
        void onConfirm();
        void onBack();
        void onCancel();
        void onDisableToggled(boolean disabled);
    }
}
