package com.yc.basis.http;

/** Stand-in for the maker's library (com.yc.basis): the answer of a server call. */
public interface BaseHttpListener {
    void success(Object object);

    void error(String msg);
}
