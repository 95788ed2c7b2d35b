/*
 * Shows one centred button that opens the system chooser for any image. When the pick comes back
 * with RESULT_OK, an ImagePicker turns the returned Uri into a file path. Once the picker reports
 * back, FrameActivity starts with that path and a decode size limit. The picker's listener must be
 * set before handleResult, because handleResult calls the listener before it returns.
 */
package com.bramerel.collage.musically.grid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bramerel.collage.musically.grid.collage.CollageUtils;
import com.bramerel.collage.musically.grid.framelibrary.FrameActivity;
import com.bramerel.collage.musically.grid.image.ImagePicker;
import com.bramerel.editor.summer.frames.R;

/**
 * The start: the user picks a photo, and the editor opens with it.
 */
public class MainActivity extends Activity {
    /**
     * Tags the chooser's result so onActivityResult can tell it apart; any other request, or a
     * cancelled pick, is ignored.
     */
    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button open = new Button(this);
        open.setText(R.string.open_photo);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.pip_lib_select_image)), PICK_REQUEST);
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(open, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK) {
            final ImagePicker picker = new ImagePicker(this);
            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                @Override
                public void onImagePicked() {
                    Intent edit = new Intent(MainActivity.this, FrameActivity.class);
                    // The path is null when the picked content could not be copied, and it is
                    // passed on as it is.
                    edit.putExtra("selectedImagePath", picker.selectedImagePath);
                    // Sizes one image, at least 600 pixels a side. getMaxSize takes the square
                    // root of a quarter of the heap counted in 4-byte pixels, so a 256 MB heap
                    // gives 256*1048576/16 = 16,777,216 pixels, which is 4096 a side.
                    edit.putExtra("MAX_SIZE", CollageUtils.getMaxSize(MainActivity.this, 1, 600.0f));
                    startActivity(edit);
                }
            });
            picker.handleResult(data);
        }
    }
}
