// Stand-in for the Zopim chat SDK's VisitorInfo (the SDK is not served here): the visitor's details.
package com.zopim.android.sdk.model;

public final class VisitorInfo {

    private final String name;
    private final String email;
    private final String phoneNumber;

    private VisitorInfo(String name, String email, String phoneNumber) {
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static final class Builder {
        private String name;
        private String email;
        private String phoneNumber;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, email, phoneNumber);
        }
    }
}
