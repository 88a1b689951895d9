/*
 * Wraps a Dialog with a message and positive and negative buttons. Each button setter sets the
 * button's text and wires a click that dismisses the dialog first and then calls the given
 * listener. setSingleButton hides the negative button.
 */
package permissions;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.bappbase.R;

/**
 * The dialog that explains a permission request: a message and one or two buttons. A button
 * closes the dialog, then runs its listener.
 */
public class PermissionDialog extends Dialog {
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public PermissionDialog(Context context) {
        super(context);
        // The layout must be set before the lookups below, or findViewById would have no views to
        // find.
        setContentView(R.layout.permission_dialog);
        messageView = (TextView) findViewById(R.id.permission_message);
        positiveButton = (TextView) findViewById(R.id.permission_positive);
        negativeButton = (TextView) findViewById(R.id.permission_negative);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        bind(positiveButton, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        bind(negativeButton, textId, listener);
    }

    /**
     * Shows the positive button alone.
     */
    public void setSingleButton() {
        negativeButton.setVisibility(View.GONE);
    }

    private void bind(TextView button, int textId, final View.OnClickListener listener) {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener means a listener that opens another dialog or
                // screen finds this one already closed; a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
