/*
 * Two dialogs for the room screen. The first is a confirm dialog that, on yes, sends a dissolve
 * message over the room socket and finishes the activity. The second is a rename dialog that
 * prefills the current room's name from DramaCacheManager and passes the new name to
 * VideoRecordHelper. Both read shared room state from singletons.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvivo.views.widgets.ToastUtils;

import a5.DramaCacheManager;
import app.history.VideoRecordHelper;
import room.RoomSocketManager;

/** The room screen's dialogs: leaving the room and the creator's room settings. */
public class RoomDialogs {

    /** Asks before the creator leaves; leaving dissolves the room for its members. */
    public static void showExitDialog(final Activity activity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("退出房间")
                .setMessage("退出后房间将解散，确定退出吗？")
                .setNegativeText("取消")
                .setPositiveText("退出")
                .setListener(ok -> {
                    // The dialog is closed before any action, whichever button was pressed.
                    dialog.dismiss();
                    if (ok) {
                        // The dissolve message goes out before finish, while the activity can
                        // still be passed as context.
                        RoomSocketManager.getInstance().sendDissolve(activity);
                        activity.finish();
                    }
                });
        dialog.show();
    }

    /** Lets the creator rename the room. */
    public static void showSettingDialog(final Context context) {
        final EditText nameEdit = new EditText(context);
        if (DramaCacheManager.getInstance().currentRoom != null) {
            nameEdit.setText(DramaCacheManager.getInstance().currentRoom.getRoomName());
        }
        new android.app.AlertDialog.Builder(context)
                .setTitle("房间名")
                .setView(nameEdit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    String name = nameEdit.getText().toString().trim();
                    // Blank or whitespace-only names are dropped silently. Any name is also
                    // dropped if no current room exists when the button is pressed.
                    if (TextUtils.isEmpty(name) || DramaCacheManager.getInstance().currentRoom == null) {
                        return;
                    }
                    // The result is reported only by toast; nothing here changes the text shown in
                    // the dialog.
                    VideoRecordHelper.updateRoomName(name, success ->
                            ToastUtils.show(success ? "房间名已修改" : "修改失败"));
                })
                .show();
    }
}
