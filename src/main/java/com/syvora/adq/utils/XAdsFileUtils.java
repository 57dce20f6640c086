/*
 * Thin static wrappers over the Context file APIs. Writes encode the text as UTF-8 and reads
 * decode it the same way, so a string survives a write and read round trip. Both read methods
 * share readText, which drains the whole stream into memory.
 */
package com.syvora.adq.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text files in the app's private files folder, and raw resources read as text. Failures are
 * thrown to the callers, which catch them.
 */
public class XAdsFileUtils {

    public static String readCommonData(Context context, String fileName) throws IOException {
        // The name is resolved inside the private files folder. A missing file throws, and
        // XAdsFunc turns that into default objects.
        return readText(context.openFileInput(fileName));
    }

    /**
     * Replaces the whole file.
     */
    public static void writeCommonData(Context context, String fileName, String data) throws IOException {
        // MODE_PRIVATE truncates any existing content rather than appending to it.
        OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        os.write(data.getBytes(StandardCharsets.UTF_8));
        os.close();
    }

    public static boolean isFile(Context context, String fileName) {
        // False both when the file is absent and when the name is a directory.
        return context.getFileStreamPath(fileName).isFile();
    }

    public static String readRawData(Context context, int rawId) throws IOException {
        return readText(context.getResources().openRawResource(rawId));
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
