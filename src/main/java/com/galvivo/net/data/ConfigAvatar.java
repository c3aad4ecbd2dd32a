package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The preset avatars a user can pick (the server's avatar list). Handed to the picker screen as
 * an Intent extra, so it is Serializable.
 */
public class ConfigAvatar implements Serializable {
    private boolean enable;
    private ArrayList<AvatarInfo> avatarList;

    public boolean isEnable() {
        return enable;
    }

    public ArrayList<AvatarInfo> getAvatarList() {
        return avatarList;
    }

    public static class AvatarInfo implements Serializable {
        private String avatar;
        private boolean enable;

        public String getAvatar() {
            return avatar;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
