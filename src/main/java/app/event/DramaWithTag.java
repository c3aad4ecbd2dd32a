/*
 * Immutable pairing of a drama bean with a string tag; both are fixed at construction and read
 * through getters.
 */
package app.event;

import com.galvivo.net.data.DramaBean;

public class DramaWithTag {
    private DramaBean data;
    private String tag;
    public DramaWithTag(DramaBean data, String tag){
        this.data=data;
        this.tag=tag;
    }

    public DramaBean getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }
}
