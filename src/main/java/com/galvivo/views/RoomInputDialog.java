/*
 * Asks for a line of chat text and sends it to the room through RoomSocketManager. Both public
 * entry points open the same dialog and ignore mode.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvivo.utils.ResultCallback;

import room.RoomSocketManager;

/** The room chat's input: the typed text goes to the room as a chat message (format 0). */
public class RoomInputDialog {

    public static void showInputDialog(Context context, int mode, ResultCallback callback) {
        show(context, callback);
    }

    public static void showSendDialog(Context context, int mode, ResultCallback callback) {
        show(context, callback);
    }

    private static void show(final Context context, final ResultCallback callback) {
        final EditText input = new EditText(context);
        input.setHint("说点什么...");
        new android.app.AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton("发送", (d, w) -> {
                    String text = input.getText().toString().trim();
                    // Text is trimmed first, so input of only spaces sends nothing and the
                    // callback is not called.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    RoomSocketManager.getInstance().sendChatMessageFormat0(context, text);
                    if (callback != null) {
                        // After the socket send call, code 1 with the sent text tells the caller
                        // that a message went out.
                        callback.onResult(1, text);
                    }
                })
                .show();
    }
}
