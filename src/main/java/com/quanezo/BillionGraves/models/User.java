package com.quanezo.BillionGraves.models;

import java.io.Serializable;

/**
 * A user as the server sends it with requests, comments and volunteers.
 */
public class User implements Serializable {

    // Server-side fields

    private String user_id;
    private String user_name;
    private String users_avatar;

    // Accessors

    public String getUserId() {
        return this.user_id;
    }
    public String getUserName() {
        return this.user_name;
    }
    public String getUsersAvatar() {
        return this.users_avatar;
    }

    // Mutators

    public void setUserId(String userId) {
        this.user_id = userId;
    }
    public void setUserName(String userName) {
        this.user_name = userName;
    }
    public void setUsersAvatar(String usersAvatar) {
        this.users_avatar = usersAvatar;
    }
}
