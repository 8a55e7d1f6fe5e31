/*
 * Creates a fresh file under an "images" directory and turns files into Uris. createImageFile
 * makes the file, then fromFile converts it. When VersionUtils.needsFileProvider is true, fromFile
 * returns a FileProvider content Uri; otherwise it returns a plain file Uri.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import com.netease.uurouter.utils.VersionUtils;

public final class UriUtils {
    public static final UriUtils INSTANCE = new UriUtils();

    private UriUtils() {
    }

    public static final Uri fromFile(Context context, File file) {
        if (VersionUtils.needsFileProvider()) {
            // The authority is the package name plus ".provider", so "a.b" gives "a.b.provider".
            // It must match a FileProvider declared for this package.
            String authority = context.getPackageName() + ".provider";
            Uri uriForFile = FileProvider.getUriForFile(context, authority, file);
            return uriForFile;
        }
        Uri fromFile = Uri.fromFile(file);
        return fromFile;
    }

    public final Uri createImageFile(Context context, String str) {
        File createImageFileByName = createImageFileByName(context, str);
        if (createImageFileByName != null) {
            return fromFile(context, createImageFileByName);
        }
        return null;
    }

    private final File createImageFileByName(Context context, String str) {
        try {
            // Uses the app-specific external "images" directory and falls back to internal storage
            // when external storage is unavailable (null).
            File externalFilesDir = context.getExternalFilesDir("images");
            if (externalFilesDir == null) {
                externalFilesDir = new File(context.getFilesDir(), "images");
            }
            if (externalFilesDir.exists() || externalFilesDir.mkdirs()) {
                File file = new File(externalFilesDir, str);
                // A directory with this name gives null. An existing file is deleted so a new,
                // empty file is created; if the delete fails, the result is null.
                if (file.exists() && file.isDirectory()) {
                    return null;
                }
                if (file.isFile() && !file.delete()) {
                    return null;
                }
                // createNewFile returns false if the file appeared again since the delete, which
                // also gives null. An IOException gives null as well.
                if (file.createNewFile()) {
                    return file;
                }
                return null;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
