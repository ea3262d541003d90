package com.iflytek.view.drag;

/**
 * Class for interacting with the target view.
 */
public abstract class OffsetApplier {

    /**
     * Apply an offset call.
     *
     * @param offset current offset value. everything will be processed by the controller,
     *               what you need to do is to known how to respond.
     */
    public abstract void applyOffset(float offset);
}
