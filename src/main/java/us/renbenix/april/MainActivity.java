/*
 * Acts as the entry screen and runs a startup sequence in one container. A splash fragment comes
 * first. Then comes a welcome ad chosen from ad config as HTML, image or downloaded video. Last,
 * routeIntent either forwards a third-party call to another screen or shows HomeFragment.
 * currentFragment records what fills main_container, and each step replaces it and hides the
 * previous view. Screens started by routeIntent report back through onActivityResult, which
 * returns the result through IntentManager and finishes, or reroutes to home. The agreement
 * dialog, the refusal dialog and the privacy page overlay form a separate loop; accepting the
 * agreement stores the choice and starts analytics and ads.
 */
package us.renbenix.april;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import utils.SystemUtils;

import pullstate.PullTimeStore;

import advert.config.AprilAdvConfig;
import advert.config.StatisticsReporter;

import app.edit.util.BitmapUtils2;

import router.ThirdPartyRouter;

import tracking.ActivityTracker;

import log.Logger;

import agreement.AgreementStore;

import analytics.AnalyticsManager;

import us.renbenix.advconfigdata.AdvConfigManager;
import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.view.AgreementDialogFragment;
import us.renbenix.april.view.AgreementRefusedDialogFragment;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.PrivacyFragment;
import us.renbenix.april.view.SplashFragment;
import us.renbenix.april.view.WelcomAdFragment;
import us.renbenix.april.view.WelcomeJsFragment;
import us.renbenix.april.view.WelcomeVideoFragment;
import us.renbenix.april_collage.R;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.utils.NetworkUtils;

public class MainActivity extends PermissionActivity implements WelcomAdFragment.AdListener {

    /**
     * Set by showSplash, showWelcomeAd and routeIntent. It is null only before the first splash is
     * added. onBackPressed gives this fragment the first chance to consume back.
     */
    BaseFragment currentFragment; //当前界面的fragment
    /**
     * This is the page shown in the welcome_privacy container. While it is visible, back closes it
     * instead of acting on currentFragment.
     */
    private PrivacyFragment privacyFragment;
    private AgreementDialogFragment agreementDialog;
    private AgreementRefusedDialogFragment agreementRefusedDialog;


    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The layout has to exist before startSplashFlow adds the splash into main_container.
        setContentView(R.layout.activity_layout);
        startSplashFlow();
        ActivityTracker.getInstance().attach(this);
        checkPullTree();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkPullTree() {
        // 没有网络不拉 tree
        if (!NetworkUtils.hasInternet(this)) {
            return;
        }

        long lastPullTime = PullTimeStore.getLastPullTime(this);
        long currentTime = System.currentTimeMillis();
        // 60*60*1000 = 3,600,000 ms, which is one hour. For example, a pull stored at 10:00 is
        // skipped at 10:30 but runs at 11:01. The stored time is the moment the pull was started.
        if (currentTime - lastPullTime > 60*60*1000L) {
            PGPosterAPI.getInstance().startPullResourceTree();
            PullTimeStore.setLastPullTime(this, System.currentTimeMillis());
        } else {
            Logger.log("MainActivity :checkPullTree: skip");
        }
    }

    protected void startSplashFlow() {
        showSplash();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 替换当前intent，重新走流程
        setIntent(intent);

        // routeIntent later reads getIntent(), so the intent must be replaced first. Otherwise the
        // new call would be parsed as the old one.
        startSplashFlow();
    }

    // 三方调用时跳转对应界面，否则进入首页
    protected void routeIntent() {
        // The checks run in order: layout, then edit, then pick. The first match wins. The layout
        // call passes LayoutActivity.layoutRequestCode and the other two pass 0, and
        // onActivityResult matches on these same codes. overridePendingTransition(0,0) turns off
        // the switch animation.
        IntentManager intentManager = IntentManager.getInstance();
        intentManager.parse(getIntent());
        if (intentManager.isThirdPartyLayoutCall()) {
            ThirdPartyRouter.startLayout(this, this.getIntent().getExtras(), LayoutActivity.layoutRequestCode);
            this.overridePendingTransition(0,0);
        } else if (intentManager.isThirdPartyEditCall()) {
            ThirdPartyRouter.startEdit(this, this.getIntent().getExtras(), 0);
            this.overridePendingTransition(0,0);
        } else if (intentManager.isThirdPartyPickCall()) {
            ThirdPartyRouter.startPick(this, this.getIntent().getExtras(), 0);
            this.overridePendingTransition(0,0);
        } else {
            Logger.log("HomeFragment :checkThirdIntent: 非三方调用 海报拼图");
            // When a splash or ad fragment is showing, home replaces it and the old view, if it
            // still exists, is made INVISIBLE. Otherwise home is simply added.
            BaseFragment fragment = new HomeFragment();
            if (currentFragment != null) {
                this.replaceFragment(R.id.main_container, fragment);
                View view = currentFragment.getView();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                this.addFragment(R.id.main_container, fragment);
            }

            currentFragment = fragment;
        }
    }

    protected void showSplash() {
        // The splash is always added rather than replaced, and it becomes currentFragment. When it
        // finishes, the ad step begins.
        BaseFragment fragment = new SplashFragment();
        ((SplashFragment)fragment).setListener(new SplashFragment.SplashListener() {
            @Override
            public void onFinished() {
                showWelcomeAd();
            }
        });


        this.addFragment(R.id.main_container, fragment);
        currentFragment = fragment;
    }

    public void showWelcomeAd() {
        //get adv data
        final AdvItem splashAdItem = AdvConfigManager.getInstance().getItem("38fc6dfdb6aa48639ec39fb7cd1cd8a2");
        // The ad type is chosen by priority: HTML source, then image URL, then video URL. An item
        // with both htmlSource and imageUrl shows WelcomeJsFragment. Each ad fragment gets this
        // activity as its AdListener, so onAdFinished continues to routeIntent.
        if (splashAdItem != null) {

            String htmlUrl = splashAdItem.htmlSource;
            if (htmlUrl != null && !TextUtils.isEmpty(htmlUrl)) {// html, jsFragment
                BaseFragment fragment = new WelcomeJsFragment();
                ((WelcomeJsFragment)fragment).setAdItem(splashAdItem);
                ((WelcomeJsFragment)fragment).setAdListener(this);

                if (currentFragment != null) {
                    this.replaceFragment(R.id.main_container, fragment);
                    View view = currentFragment.getView();
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.addFragment(R.id.main_container, fragment);
                }
                currentFragment = fragment;
            } else {
                String imageUrl = splashAdItem.imageUrl;
                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {// image
                    BaseFragment fragment = new WelcomAdFragment();
                    ((WelcomAdFragment)fragment).setAdItem(splashAdItem);
                    ((WelcomAdFragment)fragment).setAdListener(this);

                    if (currentFragment != null) {
                        this.replaceFragment(R.id.main_container, fragment);
                        View view = currentFragment.getView();
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        this.addFragment(R.id.main_container, fragment);
                    }
                    currentFragment = fragment;
                } else {
                    String videoUrl = splashAdItem.mVideoUrl; //video
                    if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                        // A video is shown only once its file has been downloaded. If the lookup
                        // returns null or an empty downloadedFilePath, no ad is shown and the flow
                        // goes to routeIntent.
                        AdvItem item = AdvConfigManager.getInstance().loadDownloadedImage(splashAdItem);
                        if (item != null && !TextUtils.isEmpty(item.downloadedFilePath)) {
                            BaseFragment fragment = new WelcomeVideoFragment();
                            ((WelcomeVideoFragment) fragment).setAdItem(item);
                            ((WelcomeVideoFragment) fragment).setAdListener(this);


                            if (currentFragment != null) {
                                this.replaceFragment(R.id.main_container, fragment);
                                View view = currentFragment.getView();
                                if (view != null) {
                                    view.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                this.addFragment(R.id.main_container, fragment);
                            }
                            currentFragment = fragment;
                        } else {
                            this.routeIntent();
                        }
                    } else {
                        this.routeIntent();
                    }
                }
            }

        } else {

            this.routeIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // Back while the privacy page is open hides it. It then calls showPrivacy(null), which
        // brings back the agreement dialog, so the activity does not close.
        if (privacyFragment != null && privacyFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(privacyFragment)
                    .commitAllowingStateLoss();
            showPrivacy(null);
            return;
        }

        if (currentFragment == null) {
            super.onBackPressed();
        } else {
            // If the current fragment handles back itself, the activity stays. Otherwise, or when
            // there is no fragment, the default back behaviour runs.
            if (currentFragment.handleBackPressed()) {
                Logger.log("MainActivity :onBackPressed:");
                return;
            }
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the layout screen (layoutRequestCode) or from edit or pick (0) is returned
        // to the caller as result_code 0, and the activity finishes.
        if ((requestCode == LayoutActivity.layoutRequestCode
                ||requestCode == 0
        )
                && resultCode == Activity.RESULT_CANCELED) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", 0);

            IntentManager.getInstance().sendResult(this, bundle);
            this.finish();

        }
        // RESULT_OK needs data whose extras hold result_path. The image is decoded with 50*1024 =
        // 51,200 as its maximum size and re-encoded as PNG bytes. Those bytes go back with the
        // path. This branch also accepts layoutWithModeRequestCode and 1.
        if ((requestCode == LayoutActivity.layoutRequestCode
                || requestCode == LayoutActivity.layoutWithModeRequestCode
                ||requestCode == 0
                ||requestCode == 1
        )
                && resultCode == Activity.RESULT_OK) {
            String path = data.getExtras().getString("result_path");
            Bitmap bitmap = BitmapUtils2.decodeFileWithMaxSize(path, 50*1024);
            byte[] bytes = BitmapUtils2.toPngBytes(bitmap);

            Bundle bundle = new Bundle();
            bundle.putInt("result_code", Activity.RESULT_OK);
            bundle.putString("result_path", path);
            bundle.putByteArray("result_data", bytes);

            IntentManager.getInstance().sendResult(this, bundle);
            this.finish();
        }

        // resultCode 1 is neither RESULT_CANCELED (0) nor RESULT_OK (-1), so it never matches the
        // branches above. The intent is replaced with a plain ACTION_MAIN so that IntentManager no
        // longer sees a third-party call, and routeIntent shows HomeFragment instead of finishing.
        if (resultCode == 1 &&
                (requestCode == LayoutActivity.layoutRequestCode
                        || requestCode == LayoutActivity.layoutWithModeRequestCode
                        ||requestCode == 0
                        ||requestCode == 1
                )) {
            this.setIntent(new Intent(Intent.ACTION_MAIN));

            routeIntent();
        }
    }

    public void showAgreementDialog() {
        // Looking the dialog up by tag avoids showing a second copy when one is already attached.
        // It cannot be cancelled, so the user must pick an answer.
        FragmentManager manager = getSupportFragmentManager();
        agreementDialog = (AgreementDialogFragment) manager
                .findFragmentByTag("agreement_dialog");
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialogFragment();
            agreementDialog.setCancelable(false);
            agreementDialog.setAllowEnterTransitionOverlap(false);
            agreementDialog.setAllowReturnTransitionOverlap(false);
            agreementDialog.show(manager, "agreement_dialog");
        }
    }

    /**
     * On refusal nothing is stored; the dialog closes and the refusal dialog opens. On acceptance
     * the choice is stored and marked as shown. Analytics then starts with the app channel, and ad
     * config is set up and refreshed. This is the same ad setup MainApplication.onCreate runs when
     * AgreementStore.shouldShowAgreement returns false.
     */
    public void onAgreementResult(final boolean result) {
        if (!result) {
            if (agreementDialog != null) {
                agreementDialog.dismissAllowingStateLoss();
                agreementDialog = null;
            }
            showAgreementRefusedDialog();
            return;
        }

        AgreementStore.setAgreementResult(this, result);
        dismissAgreementDialog();
        AgreementStore.setAgreementShown(this, true);

        AnalyticsManager.init(MainApplication.instance, SystemUtils.getChannel(MainApplication.instance));
        AnalyticsManager.enabled = result;
        AdvConfigManager.getInstance().init(this, new AprilAdvConfig(this), new StatisticsReporter());
        AprilAdvConfig.refreshAdvData();
    }

    private void showAgreementRefusedDialog() {
        // This uses the same tag lookup as the agreement dialog, so at most one refusal dialog is
        // shown through this method.
        FragmentManager manager = getSupportFragmentManager();
        agreementRefusedDialog = (AgreementRefusedDialogFragment) manager
                .findFragmentByTag("refused_agreement_dialog");
        if (agreementRefusedDialog == null) {
            agreementRefusedDialog = new AgreementRefusedDialogFragment();
            agreementRefusedDialog.setCancelable(false);
            agreementRefusedDialog.setAllowEnterTransitionOverlap(false);
            agreementRefusedDialog.setAllowReturnTransitionOverlap(false);
            agreementRefusedDialog.show(manager, "refused_agreement_dialog");
        }
    }

    /**
     * The field is cleared even when it was already null, so the next showAgreementDialog builds a
     * fresh dialog unless one is found by its tag.
     */
    private void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.dismissAllowingStateLoss();
        }
        agreementDialog = null;
    }

    /**
     * Closing the refusal dialog returns to the agreement dialog through showPrivacy(null), so
     * refusing brings the user back to the choice.
     */
    public void dismissAgreementRefusedDialog() {
        if (agreementRefusedDialog != null) {
            agreementRefusedDialog.dismissAllowingStateLoss();
            agreementRefusedDialog = null;
        }
        showPrivacy(null);
    }

    /**
     * A null url closes the overlay: it reopens the agreement dialog and hides the privacy
     * container. A non-null url creates the page fragment with the url as an argument, or updates
     * and shows one that already exists. It then shows the container and dismisses the agreement
     * dialog so the page can be seen.
     */
    public void showPrivacy(String url) {
        if (url == null) {
            showAgreementDialog();
            findViewById(R.id.welcome_privacy).setVisibility(View.INVISIBLE);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            privacyFragment = (PrivacyFragment) manager.findFragmentByTag("agreement_url");
            if (privacyFragment == null) {
                privacyFragment = new PrivacyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                privacyFragment.setArguments(bundle);
                manager.beginTransaction().replace(R.id.welcome_privacy, privacyFragment)
                        .commitAllowingStateLoss();
            } else {
                privacyFragment.updateUrl(url);
                manager.beginTransaction().show(privacyFragment).commitAllowingStateLoss();
            }
            findViewById(R.id.welcome_privacy).setVisibility(View.VISIBLE);

            if (agreementDialog != null) {
                agreementDialog.dismissAllowingStateLoss();
                agreementDialog = null;
            }
        }
    }

    @Override
    public void onAdFinished() {
        this.routeIntent();
    }
}
