// Stand-in for Android-Image-Cropper's CropImageActivity: picks an image, crops it centrally to the
// requested aspect ratio (whole image when none) and returns the JPEG file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Choose a picture");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
        if (savedInstanceState == null) {
            // Crops right after picking and shows no crop screen, unlike the library's activity,
            // where the user drags and resizes the crop window.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                File file = crop(data.getData());
                setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            }
        }
        finish();
    }

    private File crop(Uri picked) throws IOException {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (source == null) throw new IOException("Cannot read image " + picked);
        int w = source.getWidth(), h = source.getHeight();
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0), ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int cw = w, ch = h;
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) cw = (int) Math.max(1, (long) h * ax / ay);
            else ch = (int) Math.max(1, (long) w * ay / ax);
        }
        // Takes the largest centred area of the requested ratio: 4000x3000 at 1:1 gives a
        // 3000x3000 square starting at x 500.
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Cannot write " + file);
        }
        return file;
    }
}
