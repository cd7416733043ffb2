// Stand-in for IDCardCamera's camera screen (not served; the camera is not rebuilt): with no camera to
// take from, it answers at once with a plain grey card-sized picture written to the cache folder, so
// the upload flow can run. Register it in the app's manifest.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "idcard_" + getIntent().getIntExtra("type", 0) + ".jpg");
        Bitmap picture = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, file.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
