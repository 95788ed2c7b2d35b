/*
 * Checks that the ad-free flag drives both the editor's banner and the save screen's. Unpaid, the
 * banner shows and saving starts SaveActivity with should_show_ads true; paid, both banners are
 * GONE and the extra is false. AdUtils.adFree is static, so the After method resets it and later
 * tests start unpaid.
 */
package com.bramerel.collage.musically.grid.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.collage.SaveActivity;
import com.bramerel.collage.musically.grid.framelibrary.FrameActivity;
import com.bramerel.editor.summer.frames.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        AdUtils.adFree = false;
    }

    /**
     * Clicks save and returns the intent FrameActivity started for a result, from which the test
     * then builds SaveActivity.
     */
    static Intent saved(FrameActivity activity) {
        Editor.click(activity, R.id.button_save_pip_image);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void unpaidShowsTheBannersAndPaidHidesThem() throws Exception {
        // The flag starts unpaid before any editor is opened.
        assertFalse(AdUtils.isAdFree(null));
        FrameActivity activity = Editor.open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pip_editor_id).getVisibility());
        Intent intent = saved(activity);
        // With a default of false, this passes only if the extra is present and true.
        assertTrue(intent.getBooleanExtra("should_show_ads", false));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, save.findViewById(R.id.save_ad_view).getVisibility());

        // The flag is set before the second editor opens, so it is read when that editor is set
        // up.
        AdUtils.adFree = true;
        FrameActivity paid = Editor.open();
        assertEquals(View.GONE, paid.findViewById(R.id.pip_editor_id).getVisibility());
        intent = saved(paid);
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra("should_show_ads", true));
        save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertEquals(View.GONE, save.findViewById(R.id.save_ad_view).getVisibility());
    }
}
