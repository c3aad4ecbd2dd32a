package com.galvivo.net.data;

import java.util.List;

/**
 * The tags (config config.index.tags) or actors (config.index.actors) a drama list can be
 * filtered by.
 */
public class ConfigIndexModels {
    private List<TagListBean> list;

    public List<TagListBean> getList() {
        return list;
    }

    /** One tag or actor: its name and picture; type 0 actor, 1 tag; selected in the filter. */
    public static class TagListBean {
        private String name;
        private String cover;
        private int resId;
        private int type;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
