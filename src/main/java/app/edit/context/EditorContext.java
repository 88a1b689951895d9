/*
 * Runs one editor per screen through a fixed sequence. onCreateView builds the editor and casts
 * the manager's tag to PGEditCoreAPI for it. onAttached plays the switch in once and only resumes
 * the editor afterwards. onPreRemove starts the way back while getExitDelay keeps the view alive,
 * and onExit resets the keyboards. When the Args match no key, editor stays null, every hook does
 * nothing and the exit delay is 0.
 */
package app.edit.context;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.base.args.Args;
import app.base.args.BaseScreen;
import app.base.args.ScreenManager;
import app.jigsaw.edit.FreePreviewEdit;
import app.jigsaw.edit.PosterEditFragment;
import app.jigsaw.edit.SpliceEditFragment;
import app.poster.download.PrimaryProductHolder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.share.ShareFragment;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import util.ViewFinder;

/**
 * The screen the editors run in (the splice flow calls it JigsawViewGroup). It inflates the editor
 * layout, picks the editor by the key its caller put the data under, hands it the screen
 * manager's PGEditCoreAPI, plays the switch in once attached and the way back when removed, and
 * routes back presses, results, share and finish between the editor and the screen stack.
 */
public class EditorContext extends BaseScreen {

    /**
     * The Args keys an editor's data comes under.
     */
    private static final String[] SOURCE_KEYS = {"key_free_preview_to_edit", "key_splice_prepare_to_edit",
            "key_poster_preview_to_edit"};

    /**
     * Null when the Args carry none of the keys createEditor knows, which is why every hook checks
     * it first.
     */
    private Editor editor;
    /**
     * Set on the first attach, so a later attach, after a screen pushed over this one is removed,
     * resumes the editor instead of replaying the switch in.
     */
    private boolean entered;

    /**
     * One line per editor: the key its caller puts the data under, and the editor that takes it.
     */
    protected Editor createEditor(Args args) {
        // The first matching check wins, so Args holding more than one key open the free preview
        // editor first. The method is protected, so a subclass can add editors.
        if (args.contains("key_free_preview_to_edit")) return new FreePreviewEdit(this);
        if (args.contains("key_poster_preview_to_edit")) return new PosterEditFragment(this);
        if (args.contains("key_splice_prepare_to_edit")) return new SpliceEditFragment(this);
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Args args) {
        View view = inflater.inflate(R.layout.edit_layout, parent, false);
        editor = args == null ? null : createEditor(args);
        if (editor != null) {
            // The manager's tag must hold a PGEditCoreAPI, or the cast throws ClassCastException.
            // initViews comes after this call, so the editor already has the API when it builds
            // its views.
            editor.setEditCoreApi((PGEditCoreAPI) getManager().getTag());
            editor.initViews(view, args);
        }
        return view;
    }

    /**
     * First attach: the switch in, touches locked until it ends. Attached again (the share screen
     * closed over it): the editor resumes.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        if (editor == null) {
            return;
        }
        if (entered) {
            editor.onEditResume();
            return;
        }
        entered = true;
        // The lock taken here is released only in the switch animation's end callback, which keeps
        // beginTransition and endTransition paired.
        beginTransition();
        editor.startMenuShowAnim(null);
        editor.startSwitchAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touches are unlocked before onSwitchBack and onEditReady run, so the editor is
                // usable by the time it is told it is ready.
                endTransition();
                editor.onSwitchBack();
                editor.onEditReady();
            }
        });
    }

    /**
     * The editor takes back first (keyboard, open menu, drag); otherwise the stack removes this
     * screen.
     */
    @Override
    public boolean onBackPressed() {
        return editor != null && editor.onBackPressed();
    }

    /**
     * Leaving: the way back plays while the view stays for getExitDelay().
     */
    @Override
    public void onPreRemove() {
        super.onPreRemove();
        if (editor != null) {
            editor.startMenuHideAnim(null);
            editor.startBackAnimation(new AnimatorListenerAdapter() {
            });
        }
    }

    /**
     * Gone: the editor's keyboards stop listening to the system keyboard's text.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (editor != null) {
            editor.resetEditKeyboard();
        }
    }

    @Override
    public long getExitDelay() {
        // The view is kept for the config's switch_animator_time. Without an editor there is
        // nothing to play, so the screen is removed at once.
        return editor == null ? 0 : ViewFinder.getConfig().getLong(R.integer.switch_animator_time);
    }

    /**
     * A screen opened from the editor hands back its choice (the poster browser: a poster).
     */
    @Override
    public void onResult(Args args) {
        super.onResult(args);
        // Results without key_poster_to_edit are ignored. The value under that key must be a
        // PrimaryProductHolder for the cast to hold.
        if (editor != null && args != null && args.contains("key_poster_to_edit")) {
            editor.onDataBound((PrimaryProductHolder) args.get("key_poster_to_edit"));
        }
    }

    public Context getContext() {
        return getActivity();
    }

    public ScreenManager getEditOption() {
        return getManager();
    }

    /**
     * Sharing opens only from the top screen with no switch running.
     */
    public boolean canShare() {
        return isTop() && !isOverlay();
    }

    /**
     * The data the editor was opened on.
     */
    public Object getSourceData() {
        Args args = getArgs();
        if (args != null) {
            // Keys are tried in SOURCE_KEYS order and the first one present supplies the value.
            // The result is null when there are no Args or none of the keys is present.
            for (String key : SOURCE_KEYS) {
                if (args.contains(key)) {
                    return args.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Opens the share screen over the editor with the captured collage (key_edit_to_share).
     */
    public void openShare(Args args) {
        // When the share screen is removed, this screen is attached again, and because entered is
        // already set, onAttached only resumes the editor.
        getManager().push(new ShareFragment(), args);
    }

    /**
     * The editor's close button: the screen leaves as on back.
     */
    public void finishEdit() {
        // Outside a screen stack there is no manager, and nothing happens.
        if (getManager() != null) {
            getManager().back();
        }
    }

    /**
     * Touches are held off while a switch runs.
     */
    public void beginTransition() {
        // Each beginTransition must be matched by one endTransition; onAttached pairs them around
        // the switch animation.
        incrementLock();
    }

    public void endTransition() {
        decrementLock();
    }

    public Editor getEditor() {
        return editor;
    }

    /**
     * What the host calls on its editor (JigsawEditBase and its editors).
     */
    public interface Editor {
        /**
         * The host calls these in order: setEditCoreApi, initViews, then startMenuShowAnim with
         * startSwitchAnimation, then onSwitchBack and onEditReady when the switch ends.
         * onEditResume comes on a later attach, startMenuHideAnim with startBackAnimation on
         * leaving, and resetEditKeyboard on exit.
         */
        void setEditCoreApi(PGEditCoreAPI coreApi);

        void initViews(View root, Args args);

        void startSwitchAnimation(Animator.AnimatorListener listener);

        void startBackAnimation(Animator.AnimatorListener listener);

        void startMenuShowAnim(Animation.AnimationListener listener);

        void startMenuHideAnim(Animation.AnimationListener listener);

        void onSwitchBack();

        void onEditReady();

        void onEditResume();

        void resetEditKeyboard();

        boolean onBackPressed();

        void onDataBound(PrimaryProductHolder holder);
    }
}
