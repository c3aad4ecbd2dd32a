package app.event;

import com.galvivo.net.data.DramaBean;

public class DramaDetailEvent {
    public int position;
    public DramaBean drama;
    public String title;
    /**
     * drama and title stay null unless assigned after construction.
     */
    public DramaDetailEvent(int position){
        this.position=position;
    }
}
