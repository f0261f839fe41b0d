/*
 * Carries a TYPE of INC, DEC or SET and an int param; both package-private fields are set by the
 * constructor and read through getters.
 */
package com.jalvivio.event;

public class PlusMinusBuyEvent {

    public PlusMinusBuyEvent(TYPE type, int param) {
        this.type = type;
        this.param = param;
    }

    public enum TYPE {
        INC, DEC, SET
    }

    public TYPE getType() {
        return this.type;
    }

    public int getParam() {
        return this.param;
    }

    TYPE type;
    int param;
}
