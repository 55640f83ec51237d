/*
 * Hands a file to whichever app handles its type, through the system's view intent.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a local file in another app.
 */
public class CallOtherOpeanFile {

    /**
     * Starts an ACTION_VIEW intent for the file, typed by its extension (any type when unknown).
     * Throws ActivityNotFoundException when no app can show it.
     */
    public void openFile(Context context, File file) {
        String name = file.getName();
        // For a name without a dot, lastIndexOf returns -1, so the whole name becomes the
        // extension; "report.PDF" gives "pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }
}
