/*
 * Sends text or a file to other apps through the system chooser. The text methods put their string
 * in EXTRA_TEXT as text/plain. The file methods turn the file into a content uri from the
 * FileProvider under AUTHORITY, attach it as EXTRA_STREAM with optional text, and grant read
 * access. Each getInstance call builds a new object around the given context.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import l7.ActivityStarter;

/**
 * Hands what is shared to the other apps through the system share sheet (ACTION_SEND); files go
 * out through the app's FileProvider.
 */
public class ShareApi {
    /**
     * Must match the authority of a FileProvider declared by the app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.llktkzhic.android.fileprovider";
    private final Context context;

    private ShareApi(Context context) {
        this.context = context;
    }

    public static ShareApi getInstance(Context context) {
        return new ShareApi(context);
    }

    public void shareTextWithUrl(String url, String title) {
        sendText(title == null ? url : title + " " + url);
    }

    public void shareLink(String url) {
        sendText(url);
    }

    public void shareImage(String url) {
        sendText(url);
    }

    public void shareVideo(String url) {
        sendText(url);
    }

    public void shareText(String text) {
        sendText(text);
    }

    public void shareFileWithUrl(String url, File file) {
        send(file, url);
    }

    public void shareFileWithText(String label, File file) {
        send(file, label);
    }

    public void shareFile(File file) {
        send(file, null);
    }

    public void sendFile(File file) {
        send(file, null);
    }

    public void shareFileToPanel(File file) {
        send(file, null);
    }

    private void sendText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        open(intent);
    }

    private void send(File file, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        intent.setType(file.getName().endsWith(".png") ? "image/png" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without this grant the receiving app cannot open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        open(intent);
    }

    private void open(Intent intent) {
        // A null title gives the chooser the system's default heading.
        ActivityStarter.startActivity(context, Intent.createChooser(intent, null));
    }
}
