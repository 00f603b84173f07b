/*
 * Runs only as a relay. onCreate at once asks the camera app to write a new file in the app's
 * external pictures folder. onActivityResult hands that file's path back to its own caller and
 * finishes, so nothing is ever shown.
 */
package com.cysania.www.function.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照: asks the camera app for a photo and returns its path in EXTRA_DATA.
 */
public class CommentCameraActivity extends Activity {
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Named by the current time in milliseconds, so each launch writes a new .jpg file.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera's result intent is not read, since the path comes from the file chosen in
        // onCreate, so it works even when the data is null.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("com.cysania.www.intent.extra.EXTRA_DATA", photoFile.getPath());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
