package app.event;

import com.galvivo.net.data.DramaVideosBean;

public class VideoSelectEvent {
    private int index = 0;
    public DramaVideosBean data;

    /**
     * index stays 0 when this constructor is used.
     */
    public VideoSelectEvent(DramaVideosBean data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public VideoSelectEvent(DramaVideosBean data, int index) {
        this.data = data;
        this.index = index;
    }
}
