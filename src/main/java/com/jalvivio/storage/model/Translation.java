package com.jalvivio.storage.model;

import io.realm.RealmObject;

/**
 * One downloaded text. stringKey is the API key, intKey the id of the string resource of the same
 * name (0 when there is none); both are indexed.
 */
public class Translation extends RealmObject {

    private String stringKey;

    private int intKey;

    private String value;

    public Translation() {
    }

    public String getStringKey() {
        return stringKey;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    public int getIntKey() {
        return intKey;
    }

    public void setIntKey(int intKey) {
        this.intKey = intKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
