/*
 * Event carrying a drama videos bean and a read-only index. The one-argument constructor leaves
 * the index at zero.
 */
package app.event;

import com.galvivo.net.data.DramaVideosBean;

public class VideoSelectEvent {
    private int index = 0;
    public DramaVideosBean videos;

    public VideoSelectEvent(DramaVideosBean data) {
        this.videos = data;
    }

    public int getIndex() {
        return index;
    }

    public VideoSelectEvent(DramaVideosBean data, int index) {
        this.videos = data;
        this.index = index;
    }
}
