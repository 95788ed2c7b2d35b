/*
 * Tests of text labels. button_pip_text opens the text_editor fragment, and type fills its input
 * and presses done. Each finished text becomes a TextDecorateView in stickerContainer, and its
 * options menu appears in pip_text_view_fragment_container. The tests check text and colour data,
 * the saved file, the order in which back closes the editor and then the menu, and that placed
 * texts and an open editor's input survive a recreated activity.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.canvas.TextDecorateView;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    static void type(FrameActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.text_editor_input)).setText(text);
        // Done places the text, which the tests read back as the newest child of stickerContainer.
        click(activity, R.id.text_editor_done);
    }

    static TextDecorateView text(FrameActivity activity, int index) {
        return (TextDecorateView) activity.stickerContainer.getChildAt(index);
    }

    static ViewGroup textContainer(FrameActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.pip_text_view_fragment_container);
    }

    @Test
    public void twoTextsGoOnThePhotoAndIntoTheFile() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_pip_text);
        type(activity, "Summer");
        click(activity, R.id.button_pip_text);
        type(activity, "Sun");
        // the menu's fourth colour, yellow, for the text just placed
        ((ViewGroup) textContainer(activity).getChildAt(0)).getChildAt(3).performClick();

        assertEquals(2, activity.stickerContainer.getChildCount());
        assertEquals("Summer", text(activity, 0).getTextData().text);
        assertEquals(Color.YELLOW, text(activity, 1).getTextData().color);
        // The first text stays white, so the colour choice applies only to the text just placed.
        assertEquals(Color.WHITE, text(activity, 0).getTextData().color);
        android.graphics.Bitmap saved = BitmapFactory.decodeFile(FrameEditorTest.save(activity));
        // Both colours must appear in the decoded save, which shows that texts are drawn into the
        // output file.
        assertTrue(StickerTest.shows(saved, Color.YELLOW));
        assertTrue(StickerTest.shows(saved, Color.WHITE));
    }

    @Test
    public void backClosesTheEditorThenTheMenu() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_pip_text);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("text_editor"));
        // Back with the editor open removes the editor and places nothing.
        activity.onBackPressed();
        Editor.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("text_editor"));
        assertEquals(0, activity.stickerContainer.getChildCount());

        click(activity, R.id.button_pip_text);
        type(activity, "Summer");
        assertEquals(1, textContainer(activity).getChildCount());
        // With a placed text's menu shown, back empties the menu container and leaves the text in
        // place; this is checked without idling, so the removal must happen during the call.
        activity.onBackPressed();
        assertEquals(0, textContainer(activity).getChildCount());
        assertEquals(1, activity.stickerContainer.getChildCount());
    }

    @Test
    public void textsAndTheEditorSurviveARecreatedActivity() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class,
                Editor.editIntent(Editor.photo(300, 200))).setup();
        FrameActivity activity = controller.get();
        click(activity, R.id.button_pip_text);
        type(activity, "Summer");
        // Matrix values 2 and 5 are the x and y translation, so the later check covers the text's
        // position as well as its string.
        float[] placed = new float[9];
        text(activity, 0).getTextData().getMatrix().getValues(placed);
        // The editor is left open with the unsaved input Sun when the activity is recreated.
        click(activity, R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.text_editor_input)).setText("Sun");

        controller.recreate();
        Editor.idle();
        FrameActivity again = controller.get();
        // recreate gives a new instance, so the texts and the editor input below must come from
        // saved state.
        assertFalse(again == activity);
        assertEquals("Summer", text(again, 0).getTextData().text);
        float[] values = new float[9];
        text(again, 0).getTextData().getMatrix().getValues(values);
        assertEquals(placed[2], values[2], 0.01f);
        assertEquals(placed[5], values[5], 0.01f);
        // Pressing done on the restored editor places Sun as the second text, which shows that its
        // input came back.
        click(again, R.id.text_editor_done);
        assertEquals("Sun", text(again, 1).getTextData().text);
    }
}
