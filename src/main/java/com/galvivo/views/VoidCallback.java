package com.galvivo.views;

/**
 * Package-private callback that takes no arguments and returns nothing.
 */
interface VoidCallback {
    void run();
}
