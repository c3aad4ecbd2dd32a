/*
 * Reads a whole text file from the app's assets into one string.
 */
package com.galvivo.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * 从 asset 读取文本文件，读取失败时返回空串
     */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try (InputStream is = context.getResources().getAssets().open(fileName);
             InputStreamReader reader = new InputStreamReader(is);
             BufferedReader bufReader = new BufferedReader(reader)) {
            String line = "";
            // readLine strips line breaks, so lines are joined with nothing between them: "a\nb"
            // reads as "ab".
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            // Any failure, including a missing file, yields "", which callers can't tell apart
            // from an empty asset.
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
