package keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import event.EventCenter;
import util.ConfigUtils;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardStates;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardConfirmTest {
    private KeyboardManager manager;

    @After
    public void tearDown() {
        EventCenter.getInstance().deleteObserver(manager);
    }

    @Test
    public void typedTextReachesTheCallbackAndTheConfirmFiltersIt() throws Exception {
        ResourceTestSupport.init();
        Activity editor = Robolectric.setupActivity(Activity.class);
        ConfigUtils.init(editor);
        // As the table's text click does: the font keyboard opens the system keyboard screen.
        manager = new KeyboardManager();
        manager.setKeyboards(null, new FontKeyboardView(editor), null, null);
        final List<String> texts = new ArrayList<>();
        final List<String> finished = new ArrayList<>();
        manager.showFontKeyboard(new KeyboardManager.TextInputCallback() {
            @Override
            public void onTextChanged(String text) {
                texts.add(text);
            }

            @Override
            public void onInputFinished() {
                finished.add(texts.get(texts.size() - 1));
            }
        }, KeyboardStates.toFontKeyboardState("Old"));

        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(KeyboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Old", intent.getStringExtra("keyboard_text_key"));
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();

        EditText edit = keyboard.findViewById(R.id.keyboard_base_edit);
        assertEquals("Old", edit.getText().toString());
        edit.setText("Sun\u0007 day \uD83D\uDE00\r\nok");
        // Each keystroke reaches the table as typed (line ends made plain), nothing is finished yet.
        assertEquals("Sun\u0007 day \uD83D\uDE00\nok", texts.get(texts.size() - 1));
        assertTrue(finished.isEmpty());

        keyboard.findViewById(R.id.keyboard_confirm).performClick();
        // The confirm drops control characters and emoji, keeps the line break, and ends the input.
        assertEquals("Sun day \nok", texts.get(texts.size() - 1));
        assertEquals(1, finished.size());
    }
}
