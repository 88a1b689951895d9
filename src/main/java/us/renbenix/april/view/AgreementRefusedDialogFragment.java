/*
 * Shows a dialog, built from layout_agreement_refused_dialog, whose close button hands control to
 * the hosting MainActivity instead of dismissing the fragment itself.
 */
package us.renbenix.april.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.MainActivity;
import us.renbenix.april_collage.R;

/**
 * Shown after the user refuses the agreement: says the app needs it; closing leads back to the
 * agreement dialog (MainActivity.dismissAgreementRefusedDialog).
 */
public class AgreementRefusedDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_agreement_refused_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog window exists by then. A fully transparent
        // background means only the layout's own drawing shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void onCloseClicked(View view) {
        FragmentActivity activity = getActivity();
        // Under any other host activity, the close button does nothing.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissAgreementRefusedDialog();
        }
    }
}
