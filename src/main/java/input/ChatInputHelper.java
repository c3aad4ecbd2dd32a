package input;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvivo.plugin.chat.LiveChatProvider;
import com.galvivo.plugin.provider.IChatProvider;

import c6.ServiceLocator;

/**
 * The input of a live room's chat: a dialog with a text field; "发送" posts a non-empty text to the
 * room through the chat plugin.
 */
public class ChatInputHelper {

    public static AlertDialog show(Activity activity, int roomId) {
        EditText input = new EditText(activity);
        input.setHint("说点什么...");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton("发送", (d, which) -> {
                    String text = input.getText().toString().trim();
                    Object provider = ServiceLocator.getInstance().getService(IChatProvider.class);
                    if (!TextUtils.isEmpty(text) && provider instanceof LiveChatProvider) {
                        ((LiveChatProvider) provider).sendMessage(roomId, text);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        return dialog;
    }
}
