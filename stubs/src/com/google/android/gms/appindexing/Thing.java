// Stand-in for Google Play services' App Indexing Thing (App Indexing is not served here): the
// indexed object.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private final String name;
    private final String description;
    private final Uri url;

    private Thing(String name, String description, Uri url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Uri getUrl() {
        return url;
    }

    public static final class Builder {
        private String name;
        private String description;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, description, url);
        }
    }
}
