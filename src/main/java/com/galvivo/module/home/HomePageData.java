package com.galvivo.module.home;

/**
 * What a home page is built from (a ConfigCateList.CateBean) and its position among the pages.
 */
public class HomePageData {
    public Object data;
    public int position;

    public HomePageData(Object data, int position) {
        this.data = data;
        this.position = position;
    }
}
