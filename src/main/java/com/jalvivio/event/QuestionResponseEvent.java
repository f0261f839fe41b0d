/*
 * Carries the outcome of a question request: each constructor sets one of response or exception
 * and leaves the other null, so subscribers check which one is non-null.
 */
package com.jalvivio.event;

import com.jalvivio.response.QuestionResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class QuestionResponseEvent {
    public final QuestionResponse response;
    public final SpiceException exception;

    public QuestionResponseEvent(QuestionResponse response) {
        this.response = response;
        this.exception = null;
    }

    /**
     * Passing a null exception here leaves both fields null.
     */
    public QuestionResponseEvent(SpiceException exception) {
        this.response = null;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "QuestionResponseEvent{" +
                "response=" + response +
                ", exception=" + exception +
                '}';
    }
}
