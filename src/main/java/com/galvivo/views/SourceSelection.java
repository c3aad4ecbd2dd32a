package com.galvivo.views;

/**
 * A source picked in ChangeSourceDialog.
 */
public class SourceSelection {

    public static class Choice {
        /** Index of the source in the drama's source list. */
        public final int position;
        public final String sourceName;

        public Choice(int position, String sourceName) {
            this.position = position;
            this.sourceName = sourceName;
        }
    }

    public interface OnSourceSelectedListener {
        void onSelected(Choice choice);
    }
}
