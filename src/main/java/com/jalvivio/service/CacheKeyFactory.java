/*
 * Appends the stored user id, or 0 if none is stored, to a key; e.g. "cart" for user 42 gives
 * "cart42".
 */
package com.jalvivio.service;

import com.jalvivio.preferences.User_;

public class CacheKeyFactory {

    User_ user;

    public String create(String key) {
        return key + user.id().getOr(0);
    }

    public String create(String type, String key) {
        return type + key + user.id().getOr(0);
    }

}
