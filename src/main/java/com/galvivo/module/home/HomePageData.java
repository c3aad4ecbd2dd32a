package com.galvivo.module.home;

/**
 * What a home pager tag carries: the page's data (a category of ConfigCateList for the category
 * pages).
 */
public class HomePageData {
    public Object data;

    public HomePageData(Object data) {
        this.data = data;
    }
}
