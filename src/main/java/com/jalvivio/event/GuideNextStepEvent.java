/*
 * Carries a guide step number as a final int; no bounds are checked here, so any value passes
 * through.
 */
package com.jalvivio.event;

public class GuideNextStepEvent {
    public final int step;

    public GuideNextStepEvent(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "GuideNextStepEvent{" +
                "step=" + step +
                '}';
    }
}
