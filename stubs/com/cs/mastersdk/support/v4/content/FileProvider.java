/*
 * Stand-in for the support library's FileProvider (repackaged under com.cs.mastersdk; no served jar
 * has it): the content URI a file is shared under, for the given authority.
 */
package com.cs.mastersdk.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    /**
     * Unlike the support library, which maps the file through the paths declared for the authority
     * and throws for a file outside them, this stub builds the URI from the absolute path.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath("files")
                .appendEncodedPath(file.getAbsolutePath().substring(1)).build();
    }
}
