package com.galvivo.views.fragment;

/**
 * What one page of a pager host shows: its title and the object the page is built from.
 */
public class PagerTag {
    public String name;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }
}
