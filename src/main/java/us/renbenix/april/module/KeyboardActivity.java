/*
 * Full-screen text-entry activity whose edit view class is named by the caller and loaded by
 * reflection. initContent sets the layout, builds the edit view into its container and then wires
 * the keyboard and text settings read from the intent extras. Text changes, text confirmation and
 * keyboard show, hide, launch and destroy are all posted as objects to the EventCenter singleton,
 * so callers learn results through their observers rather than an activity result. Once the
 * keyboard hides with a height above the threshold, the activity finishes itself with no
 * transition animation.
 */
package us.renbenix.april.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import app.edit.util.KeyboardUtils;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.module.view.keyboard.BaseEditView;
import us.renbenix.april.module.view.keyboard.KeyboardEditView;
import us.renbenix.april.module.view.keyboard.KeyboardHelper;
import us.renbenix.resource.font.PGFontAPI;

import log.Logger;

import event.EventCenter;

public class KeyboardActivity extends BaseActivity {

    /**
     * Marker events posted before the activity starts (launchFull) and when it releases its
     * resources.
     */
    public static class LaunchEvent { }

    public static class DestroyEvent { }

    /**
     * Show and hide events carry the keyboard height that passed the
     * KeyboardUtils.keyboardThresholdPx check.
     */
    public static class ShowEvent {public int height;}

    public static class HideEvent {public int height;}



    private BaseEditView editView;

    /**
     * Posts the current text on every change. Each post in this file marks the hub changed before
     * notifying observers.
     */
    private BaseEditView.OnTextChangeListener textChangeListener = new BaseEditView.OnTextChangeListener() {

        @Override
        public void onTextChanged(String text) {
            BaseEditView.EditState editState = new BaseEditView.EditState();
            editState.text = text;
            EventCenter.getInstance().setChanged();
            EventCenter.getInstance().notifyObservers(editState);
        }
    };

    private KeyboardEditView.TextConfirmListener textConfirmListener = new KeyboardEditView.TextConfirmListener() {
        @Override
        public void onTextConfirmed(String text) {
            // The confirmed text is posted, and then the soft keyboard is toggled. If that hides
            // the keyboard, the hide listener below can close the activity.
            KeyboardEditView.EditState editState = new KeyboardEditView.EditState();
            editState.text = text;
            EventCenter.getInstance().setChanged();
            EventCenter.getInstance().notifyObservers(editState);
            KeyboardUtils.toggleSoftKeyboard(getApplicationContext());
        }
    };

    private KeyboardHelper keyboardHelper;
    private KeyboardHelper.KeyboardHeightListener keyboardHeightListener = new KeyboardHelper.KeyboardHeightListener() {
        @Override
        public void onKeyboardShow(int height) {
            // Heights at or below the threshold are ignored in both callbacks, so small layout
            // shifts neither post events nor close the activity.
            if (height > KeyboardUtils.keyboardThresholdPx) {
                Logger.log("KeyboardActivity :showKeyboard: height = " + height);
                ShowEvent showEvent = new ShowEvent();
                showEvent.height = height;
                EventCenter.getInstance().setChanged();
                EventCenter.getInstance().notifyObservers(showEvent);
            }
        }

        @Override
        public void onKeyboardHide(int height) {
            if (height > KeyboardUtils.keyboardThresholdPx) {
                Logger.log("KeyboardActivity :hideKeyboard: height = " + height);
                HideEvent hideEvent = new HideEvent();
                hideEvent.height = height;
                EventCenter.getInstance().setChanged();
                EventCenter.getInstance().notifyObservers(hideEvent);
                // Hiding a real keyboard ends the session; passing 0, 0 removes the exit
                // animation.
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // The activity is locked to portrait only below API level 26; on 26 and above the
        // orientation is left alone.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Logger.log("KeyboardActivity onCreateImpl ........");
        // The content view must exist before createEditView looks up keyboard_container, and the
        // edit view must exist before setupKeyboard configures it.
        setContentView(R.layout.activity_keyboard);
        createEditView();
        setupKeyboard();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The keyboard helper is paused and resumed together with the activity.
        keyboardHelper.pause();
    }

    @Override
    protected void releaseResources() {
        Logger.log("KeyboardActivity onDestroyImpl ........");

        // The height listener is removed before DestroyEvent is posted, so no show or hide event
        // follows the destroy notice.
        keyboardHelper.removeKeyboardListener(keyboardHeightListener);
        EventCenter.getInstance().setChanged();
        EventCenter.getInstance().notifyObservers(new DestroyEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardHelper.resume();
    }

    private void setupKeyboard() {
        // The helper watches the window's decor view to detect keyboard height changes.
        keyboardHelper = new KeyboardHelper(getWindow().getDecorView());
        keyboardHelper.addKeyboardListener(keyboardHeightListener);

        String fontKey = getIntent().getStringExtra("keyboard_font_key");
        String textKey = getIntent().getStringExtra("keyboard_text_key");
        boolean showSingle = getIntent().getBooleanExtra("keyboard_show_single",false);

        // With "keyboard_show_single" set, input is capped at one character; otherwise existing
        // input filters are cleared.
        if (showSingle) {
            editView.setMaxLength(1);
        } else {
            editView.clearFilters();
        }

        editView.setEditText(textKey);
        editView.setOnTextChangeListener(textChangeListener);

        // The typeface is applied only when a font key is given and PGFontAPI resolves it;
        // otherwise the view keeps its default font.
        if (!TextUtils.isEmpty(fontKey)) {
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontKey);
            if (typeface != null) {
                editView.setEditTypeface(typeface);
            }
        }

        // Only a KeyboardEditView has a confirm action, so other BaseEditView types post text
        // changes only.
        if (editView instanceof KeyboardEditView) {
            ((KeyboardEditView)editView).setOnTextConfirmListener(textConfirmListener);
        }

        // The edit view is animated from 0 to 1 over 300 ms as it appears.
        AnimUtils.animate(editView, 0.0F, 1.0F, 300L, null);
    }

    // The edit view class is chosen by the caller through the "keyboard_ui_key" extra.
    private void createEditView() {
        try {
            // The named class must extend BaseEditView (asSubclass throws otherwise) and have a
            // public constructor taking a Context. It is loaded without running its static
            // initialisers until it is instantiated.
            Class<? extends BaseEditView> uiClass = Class.forName(getIntent().getStringExtra("keyboard_ui_key"), false, getClassLoader())
                    .asSubclass(BaseEditView.class);
            Constructor<? extends BaseEditView> constructor = uiClass.getConstructor(Context.class);
            editView = constructor.newInstance(this);

            RelativeLayout layout = ViewFinder.find(this,R.id.keyboard_container);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The view spans the container's width, is as tall as its content, and sits at the
            // container's bottom edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(editView,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchFull(Context context,String uiKey,String textKey,String fontKey,int colorKey,boolean showSingle) {
        Logger.log("KeyboardActivity launch ........");
        EventCenter.getInstance().setChanged();
        // LaunchEvent is posted before startActivity, so observers hear of the launch before the
        // activity is created.
        EventCenter.getInstance().notifyObservers(new LaunchEvent());
        Intent intent = new Intent(context,KeyboardActivity.class);
        intent.putExtra("keyboard_ui_key",uiKey);
        intent.putExtra("keyboard_text_key",textKey);
        intent.putExtra("keyboard_font_key",fontKey);
        intent.putExtra("keyboard_color_key",colorKey);
        intent.putExtra("keyboard_show_single",showSingle);
        context.startActivity(intent);
    }

    public static void launch(Context context,String uiKey,String textKey,String fontKey,int colorKey) {
        // Same as launchFull with single-character mode turned off.
        launchFull(context,uiKey,textKey,fontKey,colorKey,false);
    }
}
