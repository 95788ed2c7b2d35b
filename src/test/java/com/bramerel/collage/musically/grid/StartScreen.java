/*
 * Runs under Robolectric as a test only to produce a picture: StartTest.startWith launches the app
 * with the photo file named by the photo system property. The editor's window is then saved,
 * losslessly, as a PNG at the path in the screen property.
 */
package com.bramerel.collage.musically.grid;

import android.graphics.Bitmap;

import com.bramerel.collage.musically.grid.framelibrary.FrameActivity;
import com.bramerel.collage.musically.grid.framelibrary.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app, answers its photo pick with the file
 * -Dphoto names, and writes the editor's screen as a PNG to -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void run() throws Exception {
        // Both properties have to be set; a missing one makes the File or stream constructor
        // throw.
        FrameActivity editor = StartTest.startWith(new File(System.getProperty("photo")));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen"))) {
            Editor.screen(editor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
