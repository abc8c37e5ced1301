package com.zenvotor.e_dataform.ui.utils.lazydirectory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.utils.ImageUtils;

/**
 * Shows an image file in an ImageView: decoded and turned off the main thread, then set on the
 * view. A missing file leaves the view as it is.
 */
public class ImageLoader {

    private static final int SIZE = 400;

    private final MyAppClass app;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        app = (MyAppClass) context.getApplicationContext();
    }

    public void DisplayImage(String path, ImageView imageView, int rotationDegrees) {
        app.executorService.submit(() -> {
            Bitmap bitmap = ImageUtils.ShrinkBitmap(path, SIZE, SIZE, rotationDegrees);
            if (bitmap != null)
                mainThread.post(() -> imageView.setImageBitmap(bitmap));
        });
    }
}
