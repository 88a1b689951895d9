/*
 * Shows a full-screen dialog with a transparent window background, a download icon that spins
 * without end, and a key listener that swallows every key. It records whether either dismiss path
 * has run, so callers can check isDismissed before dismissing again.
 */
package us.renbenix.april.module.poster;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import us.renbenix.april.module.R;

/**
 * 下载时显示的全屏等待Dialog，屏蔽所有按键
 */
public class DownloadFragment extends DialogFragment {

    /**
     * Set only after the superclass dismiss returns, and never cleared, so a reused instance keeps
     * reporting true.
     */
    private boolean dismissed;

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        dismissed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set in onCreate, before the dialog is built, or it has no effect on
        // the window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returning true consumes every key, including back, so the user cannot cancel the dialog;
        // only code that calls dismiss closes it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        View root = inflater.inflate(R.layout.download_progress_layout, container);
        View downloadIcon = root.findViewById(R.id.download);
        // Each turn runs from 0 to 359 degrees in 700 ms with a linear rate, and RESTART jumps
        // back to 0, so the loop never shows the same angle twice in a row.
        ObjectAnimator animator = ObjectAnimator.ofFloat(downloadIcon, "rotation", 0f, 359f);
        animator.setDuration(700);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return root;
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
