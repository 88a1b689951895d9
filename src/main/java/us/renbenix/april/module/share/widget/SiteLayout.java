/*
 * Shows the saving progress of a shared image and, once it finishes, fades to a panel of follow-up
 * actions. The constructor inflates the layout, and initViews wires every child. When the progress
 * bar reports completion, progressListener closes the loading dialog and swaps the saving view for
 * the saved view after a pause. Which action panel appears depends on whether IntentManager holds
 * an edit request. Action clicks go through clickListener and reach the owner through
 * OnSiteListener, while the toolbar navigation calls onClose; every callback is skipped while no
 * listener is set.
 */
package us.renbenix.april.module.share.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import apputils.AppInfoUtils;
import utils.SystemUtils;
import util.ViewFinder;

import app.edit.EditRequest;

import rating.RatingManager;

import widget.TranslucentDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

import us.renbenix.april.appbase.widget.AutoProgressBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;

/**
 * Site Layout: shows the save progress and the actions offered after saving.
 */
public class SiteLayout extends FrameLayout implements View.OnClickListener {

    public Context context = getContext();
    private Toolbar toolbar;

    private View contentView;
    private View savingView;
    private View savedView;
    private AutoProgressBar progressBar;

    private TextView contentText;

    private String sitePath;
    private OnSiteListener siteListener;

    private TranslucentDialog loadingDialog;

    /**
     * Runs when the progress bar reports completion; the saved panel appears 1500 ms after this,
     * not at once.
     */
    private AutoProgressBar.OnProgressListener progressListener = new AutoProgressBar.OnProgressListener() {
        @Override
        public void onProgressFinished() {
            dismissLoading();
            switchToSavedDelayed(1500);
        }
    };

    private void switchToSavedDelayed(long delayMillis) {
        // The runnable holds the layout only weakly, so a pending swap does not keep a detached
        // layout alive; if the layout has been collected by then, the swap is skipped.
        final WeakReference<SiteLayout> ref = new WeakReference<>(this);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SiteLayout layout = ref.get();
                if (layout != null) {
                    Animation in = AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_in);
                    Animation out = AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_out);

                    // Fades the saving view out and the saved view in, then sets the visibilities
                    // so the final state stays after the animations end.
                    layout.savingView.startAnimation(out);
                    layout.savedView.startAnimation(in);

                    layout.savingView.setVisibility(View.INVISIBLE);
                    layout.savedView.setVisibility(View.VISIBLE);
                }
            }
        };
        // A Handler built without a Looper uses the calling thread's looper, so this must run on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(runnable, delayMillis);
    }

    public interface OnSiteListener {
        void onShareAgain();

        void onFindMore();

        void onBack();

        void onOpenApp();

        void onClose();
    }

    public SiteLayout(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Created once here so that showLoading and dismissLoading always act on the same dialog.
        loadingDialog = new TranslucentDialog(getContext());

        toolbar = ViewFinder.findView(this, R.id.share_back);
        toolbar.setNavigationOnClickListener(this);

        contentView = ViewFinder.findView(this, R.id.share_content);
        savingView = ViewFinder.findView(this, R.id.share_saving);
        savedView = ViewFinder.findView(this, R.id.share_saved);

        progressBar = ViewFinder.findView(this, R.id.share_progress);
        progressBar.setOnProgressListener(progressListener);

        contentText = ViewFinder.findView(this, R.id.share_title);

        findViewById(R.id.save_score_bad).setOnClickListener(clickListener);
        findViewById(R.id.save_score_praise).setOnClickListener(clickListener);

        // When no app store is available, the store button is hidden; the praise button falls back
        // to email in clickListener for the same case.
        if (SystemUtils.isStoreUnavailable(context)) {
            findViewById(R.id.save_score_app).setVisibility(View.GONE);
        } else {
            findViewById(R.id.save_score_app).setOnClickListener(clickListener);
        }

        // Only one of the two stubs is inflated, and a ViewStub can be inflated just once, which
        // holds because initViews runs once from the constructor. The intent panel offers to open
        // the requesting app, named after its package, with a fixed fallback name when the name
        // lookup comes back empty.
        if (IntentManager.getInstance().hasEditRequest()) {
            View view = ((ViewStub) ViewFinder.findView(this, R.id.share_stub_intent)).inflate();
            TextView textOpen = ViewFinder.findView(view, R.id.share_app);
            EditRequest request = IntentManager.getInstance().getEditRequest();

            String appName = AppInfoUtils.getAppName(getContext(), request.packageName);
            if (!TextUtils.isEmpty(appName)) {
                textOpen.setText(ViewFinder.getInstance().getString(R.string.share_app, appName));
            } else {
                textOpen.setText(ViewFinder.getInstance().getString(R.string.share_app, "Bestie"));
            }
            textOpen.setOnClickListener(clickListener);


            view.findViewById(R.id.share_again).setOnClickListener(clickListener);
        } else {
            View view = ((ViewStub) ViewFinder.findView(this, R.id.share_stub_normal)).inflate();
            view.findViewById(R.id.share_again).setOnClickListener(clickListener);
            view.findViewById(R.id.share_find).setOnClickListener(clickListener);
        }
    }

    public SiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before initViews, because initViews looks up the inflated
        // children.
        inflate(context, R.layout.share_site, this);

        initViews();
    }

    public View getBackView() {
        return toolbar;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each view has one id, so at most one of the following independent checks matches.
            int id = v.getId();
            if (id == R.id.share_again) {
                // onAccept does nothing, so sharing again follows only a skipped prompt or no
                // prompt at all.
                RatingManager.Callback callback = new RatingManager.Callback() {
                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onDecline() {
                        notifyShareAgain();
                    }
                };
                // Share again right away when no rating prompt is shown
                if (!RatingManager.getInstance().showRatingIfNeeded(context, callback)) {
                    notifyShareAgain();
                }
            }
            if (id == R.id.share_app) {
                if (siteListener != null) {
                    siteListener.onOpenApp();
                }
            }
            if (id == R.id.share_find) {
                if (siteListener != null) {
                    siteListener.onFindMore();
                }
            }
            if (id == R.id.save_score_bad) {
                sendFeedbackEmail();
            }

            if (id == R.id.save_score_praise) {
                // Praise opens this app's store page when a store is available and the feedback
                // email otherwise.
                if (SystemUtils.isStoreUnavailable(context)) {
                    sendFeedbackEmail();
                } else {
                    RatingManager.getInstance().openStore(context.getPackageName());
                }
            }

            if (id == R.id.save_score_app) {
                // The default locale's language picks which package's store page opens: "zh" gets
                // the first, and every other language gets the second.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    RatingManager.getInstance().openStore("us.renbenix.selfie");
                } else {
                    RatingManager.getInstance().openStore("us.renbenix.watermark");
                }

            }
        }
    };

    public View getContentView() {
        return contentView;
    }

    private void notifyShareAgain() {
        if (siteListener != null) {
            siteListener.onShareAgain();
        }
    }

    private void sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto URI targets only email apps; if no app can handle it,
            // startActivity throws, and the catch logs the error so the click does nothing instead
            // of crashing.
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            String uri = "mailto:feedback@mail.example";
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishProgress() {
        progressBar.completeProgress();
    }

    /**
     * Jumps straight to the finished state without running the progress animation or the delayed
     * swap.
     */
    public void showSaved() {
        savedView.setVisibility(View.VISIBLE);
        progressBar.setProgress(1000);
    }

    /**
     * Resets the bar to zero and restarts it; when it completes, progressListener runs the delayed
     * switch to the saved view.
     */
    public void showSaving() {
        savingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.restartProgress();
    }

    public void showLoading() {
        // The isShowing checks make repeated calls harmless, because show and dismiss only run
        // when they change the dialog's state.
        AlertDialog dialog = this.loadingDialog;
        if (dialog != null && !dialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        AlertDialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setOnSiteListener(OnSiteListener listener) {
        this.siteListener = listener;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }

    @Override
    public void onClick(View v) {
        if (siteListener != null) {
            siteListener.onClose();
        }
    }

    public void setShareContent(String contentTextRes) {
        contentText.setText(contentTextRes);
    }
}
