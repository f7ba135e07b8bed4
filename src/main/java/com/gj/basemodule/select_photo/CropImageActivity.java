/*
 * Shows an image decoded from the path given in EXTRA_SOURCE. On confirm it crops the center
 * square, unless EXTRA_SQUARE is false. It writes the result as a JPEG into the cache directory
 * and returns the path under "image_path" with RESULT_OK. Cancelling, or any failure, finishes
 * with no path set.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tianmeng.lianai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.zenlemex.core.util.UiUtils;

/**
 * 裁剪页：显示图片，确定后裁出（正方形时为中间的正方形）写入缓存文件，以 "image_path" 返回
 */
public class CropImageActivity extends Activity {

    static final String EXTRA_SOURCE = "source_path";
    static final String EXTRA_SQUARE = "square";
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // decodeFile returns null for a missing or undecodable file, which ends the screen with a
        // toast before any listener is set.
        source = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_SOURCE));
        if (source == null) {
            UiUtils.showToast(R.string.invalid_image);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(source);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_crop_confirm).setOnClickListener(v -> crop());
    }

    private void crop() {
        Bitmap cropped = source;
        // Square cropping is the default when the extra is missing.
        if (getIntent().getBooleanExtra(EXTRA_SQUARE, true)) {
            int side = Math.min(source.getWidth(), source.getHeight());
            // Offsets center the square, e.g. 1080×1920 gives side 1080, x 0, y (1920−1080)/2 =
            // 420.
            cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        // The timestamp in the name keeps earlier crops from being overwritten.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the activity stays open if writing fails.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            UiUtils.showToast(R.string.invalid_image);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image_path", file.getPath()));
        finish();
    }
}
