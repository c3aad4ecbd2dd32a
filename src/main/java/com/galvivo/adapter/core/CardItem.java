package com.galvivo.adapter.core;

/**
 * One item of a card list: its card type, the data the card shows and an optional extra.
 */
public class CardItem {
    public int type;
    public Object data;
    public Object extra;
    private boolean editMode;
    private boolean checked;
    /** Id of what the item stands for (e.g. a drama id), when it has no data object. */
    private int id;
    /** The item's position among its siblings (a carousel's page index). */
    public int index;
    /** The drama the item belongs to (an episode of the download picker). */
    public com.galvivo.net.data.DramaBean dramaBean;
    /** How many items the item stands for (a drama's downloaded episodes). */
    public int count;
    /** A tap checks or unchecks the item (a picker); its card then shows the check as selected. */
    private boolean selectable;

    public CardItem() {
    }

    public CardItem(Object data) {
        this.data = data;
    }

    public CardItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public CardItem(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * The list is in edit mode (cards show a check and a tap selects).
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Whether the list is in edit mode (a tap selects). */
    public boolean isCheckable() {
        return editMode;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CardItem{type=" + type + ", data=" + data + ", extra=" + extra + "}";
    }
}
