/*
 * Converts EXIF orientation codes to degrees, and decodes image files scaled down and rotated for
 * display.
 */
package com.zenvotor.e_dataform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Bitmap decoding and rotation for image answers.
 */
public class ImageUtils {

    /**
     * Only the three plain rotations map to degrees; any other code, including mirrored and
     * undefined ones, gives 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Decodes the file at filePath, sampled down to about reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromUri(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // inSampleSize doubles while both halved sides still reach the request. A 1600x1200 file
        // with a 400x400 request goes to 2, then stops because 1200/4 = 300 < 400, so the bitmap
        // is decoded at about 800x600.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the file sampled down to about width x height, turned by rotationDegrees.
     */
    public static Bitmap ShrinkBitmap(String path, int width, int height, int rotationDegrees) {
        Bitmap bitmap = decodeSampledBitmapFromUri(path, width, height);
        // A failed decode (null) or a zero rotation returns the sampled bitmap itself; otherwise a
        // rotated copy is made with filtering.
        if (bitmap == null || rotationDegrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
