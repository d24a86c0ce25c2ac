/*
 * Opens files from the app's assets. openAssetsFile returns the raw stream, or null on
 * IOException, and openAssetsTextFile reads that stream line by line into one string.
 */
package com.s.core.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源文件助手
 */
public final class SFileHelper {

    public static String openAssetsTextFile(Context context, String path) {
        InputStream inputStream = openAssetsFile(context, path);
        if (inputStream == null) {
            return null;
        }

        // Lines are joined with no separator, so "a\nb" becomes "ab". An empty file yields "", and
        // a read error returns whatever was read before it.
        String content = "";
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                content += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped asset stream.
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static InputStream openAssetsFile(Context context, String path) {
        try {
            return context.getAssets().open(path);
        } catch (IOException ignored) {

        }
        return null;
    }
}
