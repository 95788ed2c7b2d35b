/*
 * Runs the adjust panel through the editor: a cancelled brightness change leaves no effect bitmap
 * and the window still red, while an applied one brightens the window. The panel then reopens with
 * the settings last applied, and back closes it.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.SeekBar;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    @Test
    public void appliedEffectChangesThePhotoAndCancelDoesNot() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_pip_adj);
        assertTrue(activity.effectFragment.isVisible());
        ((SeekBar) activity.findViewById(R.id.effect_brightness)).setProgress(150);
        click(activity, R.id.effect_cancel);
        assertFalse(activity.effectFragment.isVisible());
        assertNull(activity.effectBitmap);
        // The first window sample still reads the photo's pure red.
        assertEquals(Color.RED, FrameEditorTest.windowColors(activity)[0]);

        click(activity, R.id.button_pip_adj);
        // Cancel threw away the 150, so the bar is back at 100.
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.effect_brightness)).getProgress());
        ((SeekBar) activity.findViewById(R.id.effect_brightness)).setProgress(150);
        click(activity, R.id.effect_apply);
        assertFalse(activity.effectFragment.isVisible());
        int brighter = FrameEditorTest.windowColors(activity)[0];
        // Brightness 150 adds 50 * 2.55 = 127.5 to every channel: red stays at 255 and green goes
        // from 0 to about 128, hence a tolerance of 1.
        assertEquals(255, Color.red(brighter));
        assertEquals(128, Color.green(brighter), 1);

        // it opens again with the applied settings, and back closes it
        click(activity, R.id.button_pip_adj);
        assertEquals(150, ((SeekBar) activity.findViewById(R.id.effect_brightness)).getProgress());
        activity.onBackPressed();
        // Idling lets the hide transaction run before visibility is checked.
        Editor.idle();
        assertFalse(activity.effectFragment.isVisible());
    }
}
