package com.yc.basis.entity;

/** Stand-in for the maker's library (com.yc.basis): one VIP plan with its prices. */
public class VipEntity {
    public String id;
    public String name;
    public String zfbMoney;
    public String wxMoney;
}
