package com.torvenor.in.ui.electronic_signature;

/**
 * Set from SignatureOverlay.hitTest on touch down; NONE is the starting value.
 */
public enum TouchMode {
    MOVE,

    /**
     * The user has selected a resize handle and is dragging it.
     */
    EXPAND,
    DELETE,
    NONE
}
