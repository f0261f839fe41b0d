/*
 * Posts the credentials held in the nested Entity to UserRestClient.login and returns the user
 * data of the reply. setUsername and setPassword write straight into that Entity, the object
 * passed to the client, so whatever values it holds at load time are the ones sent. A subclass
 * must assign userRestClient and call init first.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.UserResponse;
import com.jalvivio.rest.UserRestClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sends username and password to log in. A response error is thrown as JalvivioRestException instead
 * of being returned.
 */
public class LoginRequest extends JalvivioRequest<UserResponse> {
    UserRestClient userRestClient;

    /**
     * Created along with the request, so the setters never meet a null entity. Its fields stay
     * null until set.
     */
    Entity entity = new Entity();

    public LoginRequest() {
        super(UserResponse.class);
    }

    protected void init() {
        setRestTemplate(userRestClient.getRestTemplate());
    }

    public void setUsername(String username) {
        entity.setUsername(username);
    }

    public void setPassword(String password) {
        entity.setPassword(password);
    }


    @Override
    public UserResponse loadDataFromNetwork() {
        JalvivioResponse<UserResponse> response = userRestClient.login(entity);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    /**
     * Unknown JSON properties are ignored when this type is read. Both fields are written under
     * the names username and password.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonProperty("username")
        String username;

        @JsonProperty("password")
        String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

}
