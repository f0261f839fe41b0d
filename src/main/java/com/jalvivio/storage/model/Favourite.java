package com.jalvivio.storage.model;

import io.realm.RealmObject;

/**
 * One wish-listed product, stored by its id (Realm field "id").
 */
public class Favourite extends RealmObject {

    private String id;

    public Favourite() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
