package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "say something" bar of a live room; a tap opens the chat input.
 */
public class ChatRoomInputView extends TextView {
    public ChatRoomInputView(Context context) {
        this(context, null);
    }

    public ChatRoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
