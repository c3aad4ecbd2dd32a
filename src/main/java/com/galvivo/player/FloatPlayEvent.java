package com.galvivo.player;

/**
 * EventBus event: playback moved to the floating window, so the main screen goes to the back.
 */
public class FloatPlayEvent {
}
