/*
 * A vertical header: a title naming the drama, then a horizontally scrolling row of room cards.
 * setData and setDataList work independently. setDataList rebuilds the row from scratch and hides
 * the whole header, title included, when the list is empty.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.RoomListCardImpl;
import com.galvivo.net.data.DramaBean;

import java.util.List;

/** The room selector's header: the rooms watching this drama, one RoomListCardImpl each. */
public class RoomMoreListLayout extends LinearLayout {
    private final TextView titleView;
    private final LinearLayout rowLayout;

    public RoomMoreListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        rowLayout = new LinearLayout(context);
        scroll.addView(rowLayout);
        addView(scroll);
    }

    public void setData(DramaBean drama) {
        // A null drama clears the title rather than showing a name.
        titleView.setText(drama == null ? "" : "正在看《" + drama.getName() + "》的房间");
    }

    public void setDataList(List<CardItem> rooms) {
        // The old cards are removed first, so repeated calls replace the row instead of stacking
        // cards.
        rowLayout.removeAllViews();
        for (CardItem item : rooms) {
            // Each item gets a new card, and cards are not reused between calls.
            RoomListCardImpl card = new RoomListCardImpl(getContext());
            card.bindData(item);
            rowLayout.addView(card);
        }
        setVisibility(rooms.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
