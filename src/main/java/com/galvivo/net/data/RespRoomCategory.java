package com.galvivo.net.data;

/** One category of rooms (id and name), as cached from the server. */
public class RespRoomCategory {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
