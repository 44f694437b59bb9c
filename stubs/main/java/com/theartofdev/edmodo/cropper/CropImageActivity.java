/*
 * Stand-in for the image cropper library's activity (not served here): it takes the whole image
 * as the crop window, copies it to a new file in the app's cache and returns RESULT_OK with that
 * file's Uri, or RESULT_OK without a Uri when the source cannot be read.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            File cropped = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream out = new FileOutputStream(cropped)) {
                in.transferTo(out);
            }
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(cropped));
        } catch (IOException | RuntimeException e) {
            // unreadable source: the result carries no Uri
        }
        // Sends RESULT_OK even when the source could not be read, where the library's activity
        // returns result code 204 with the error.
        setResult(RESULT_OK, result);
        finish();
    }
}
