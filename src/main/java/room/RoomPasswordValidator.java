package room;

import android.text.TextUtils;

import com.galvivo.views.widgets.ToastUtils;

/** Checks a room password typed by the user; a refused one is told in a toast. */
public class RoomPasswordValidator {
    private static final RoomPasswordValidator instance = new RoomPasswordValidator();

    public static RoomPasswordValidator getInstance() {
        return instance;
    }

    public boolean check(String password) {
        if (TextUtils.isEmpty(password) || password.trim().isEmpty()) {
            ToastUtils.show("请输入房间密码");
            return false;
        }
        return true;
    }
}
