package com.yc.basis.entity;

/** Stand-in for the maker's library (com.yc.basis): a login's outcome; flag "1" is success. */
public class LoginEventEntity {
    public String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
