package com.galvivo.views.scroll_text;

/**
 * One text of a ScrollTextView and what a tap on it opens (click).
 */
public class ScrollTextItem {
    public final String txt;
    public final Object click;

    public ScrollTextItem(String txt, Object click) {
        this.txt = txt;
        this.click = click;
    }
}
