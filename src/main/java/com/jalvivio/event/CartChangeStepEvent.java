/*
 * Carries a cart step number as a final int; no range check is made here, so any value passes
 * through.
 */
package com.jalvivio.event;

public class CartChangeStepEvent {
    public final int step;

    public CartChangeStepEvent(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "CartNextStepEvent{" +
                "step=" + step +
                '}';
    }
}
