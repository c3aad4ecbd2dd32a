package com.galvivo.net.data;

import java.io.Serializable;

/**
 * A withdrawal account of the user.
 */
public class RespAccountAddress implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
