/*
 * Holds the username and password pair that LoginSession.setUserDataLogin writes to the saved
 * login.
 */
package com.dalvirio.hazem.movie.model;

public class UserModel {
    private String username;
    private String password;

    public UserModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
