package com.galvivo.db.service;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;

/**
 * The app's download records (kept by the Aria download engine).
 */
public class DownloadService {
    /** The download of this source address, or null when it was never downloaded. */
    public static DownloadEntity getRecordByUrl(String url) {
        return AriaDownloadHandler.getInstance().getDownloadEntity(url);
    }
}
