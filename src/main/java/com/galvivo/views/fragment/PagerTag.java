package com.galvivo.views.fragment;

/**
 * Title of a pager page and the object it shows (an id, a bean, a HomePageData ...).
 */
public class PagerTag {
    public String name;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }
}
