package com.galvivo.views.fragment;

/**
 * What one page of a pager shows: its tab name and an object the page reads (an id, a category).
 */
public class PagerTag {
    public String name;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }
}
