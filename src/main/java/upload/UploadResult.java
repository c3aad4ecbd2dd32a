package upload;

import java.util.List;

/**
 * The server's answer to an upload: the stored files, each with the URL it is served at.
 */
public class UploadResult {
    private List<FileInfo> files;

    public List<FileInfo> getFiles() {
        return files;
    }

    public static class FileInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
