package download;

/**
 * EventBus request to download a file (the app update APK); info is its address.
 */
public class DownloadEvent {
    public String info;

    public DownloadEvent(String info) {
        this.info = info;
    }
}
