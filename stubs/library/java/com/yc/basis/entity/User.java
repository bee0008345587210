package com.yc.basis.entity;

/** Stand-in for the maker's library (com.yc.basis): the logged-in user; time is the VIP expiry in ms. */
public class User {
    public String vipId;
    public String photo;
    public String name;
    public long time;
}
