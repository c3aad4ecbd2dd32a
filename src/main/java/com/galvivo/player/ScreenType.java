package com.galvivo.player;

/**
 * How the player is shown: in the page (small, portrait) or full screen, landscape or portrait.
 */
public enum ScreenType {
    MIN_SCREEN_PORTRAIT,
    FULL_SCREEN_LANDSCAPE,
    FULL_SCREEN_PORTRAIT
}
