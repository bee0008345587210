package com.yc.basis.http;

/** Stand-in for the maker's library (com.yc.basis): progress and outcome of writing a file. */
public interface BaseDownloadCallBack {
    void progress(int progress);

    void success(String filePath);

    void failed();
}
