/*
 * Turns drawables into bitmaps and saves bitmaps either to the system image collection or to a
 * JPEG file in a given directory.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转换与保存（系统相册或给定目录）
 */
public class ImageSaver {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the size is clamped to at least 1×1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds fill the whole canvas so the drawable is drawn at full size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** 存入系统相册（图片集合），返回图片的 uri，失败时为 null */
    public static String saveBitmap(Activity activity, Bitmap bitmap) {
        // The title is a timestamp; the description is left empty.
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /** 把 bitmap 以 JPEG 存到 dir/name，目录不存在时创建；失败时为 null */
    public static File saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // try-with-resources closes the stream on success and on failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
