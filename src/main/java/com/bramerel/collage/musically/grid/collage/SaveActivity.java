/*
 * Reads imagePath, folder, should_show_ads and twitter_message from the intent that started it.
 * onCreate decodes and shows the image, fills in the saved-to message, and either loads the banner
 * or hides it. share then sends the same file as a stream with the message.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.image.ImageUtils;
import com.bramerel.editor.summer.frames.R;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Shows the saved image, where it was saved, and a share button; and the banner unless the app
 * is paid for.
 */
public class SaveActivity extends Activity {
    /**
     * Kept from onCreate for share.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Bundle extras = getIntent().getExtras();
        // The extras must be present. A null path shows no image, because decodeBitmap returns
        // null for it.
        imagePath = extras.getString("imagePath");
        ((ImageView) findViewById(R.id.save_image)).setImageBitmap(
                ImageUtils.decodeBitmap(imagePath, CollageUtils.getMaxSize(this, 1, 600.0f)));
        ((TextView) findViewById(R.id.save_folder)).setText(
                String.format(getString(R.string.save_image_lib_image_saved_message), extras.getString("folder")));
        AdView adView = findViewById(R.id.save_ad_view);
        // A missing extra reads as false, so the banner is hidden unless asked for.
        if (extras.getBoolean("should_show_ads")) {
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void share(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        // A file Uri pointing straight at the saved path.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // The text that goes along with the image, null when the extra is absent.
        send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("twitter_message"));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
