package com.zenvotor.e_dataform.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The folder where image answers are kept until they are uploaded: the app's external files
 * folder IMAGE_FOLDER. MyAppClass hands over the context on start.
 */
public class FileUtils {

    public static final String IMAGE_FOLDER = "images";

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static File folder() {
        return context.getExternalFilesDir(IMAGE_FOLDER);
    }

    public static boolean createDir() {
        File folder = folder();
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * The folder's absolute path with a trailing separator.
     */
    public static String getRelativeFolderPath() {
        return folder().getAbsolutePath() + File.separator;
    }

    public static File getRelativeFilePath(String name) throws IOException {
        if (!createDir())
            throw new IOException("Cannot create " + folder());
        return new File(folder(), name);
    }
}
