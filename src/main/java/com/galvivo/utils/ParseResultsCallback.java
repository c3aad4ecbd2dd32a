/*
 * Receives the list of parsed download tasks when a batch parse finishes.
 */
package com.galvivo.utils;

import download.DownloadTaskInfo;

import java.util.ArrayList;

public interface ParseResultsCallback {
    void onResults(ArrayList<DownloadTaskInfo> results);
}
