/*
 * Abstract download contract: fetch a URL to a local path, given an OnDownloadListener.
 */
package com.welvalor.base;

import com.welvalor.listener.OnDownloadListener;

public abstract class BaseHttpDownloadManager {
    public abstract void download(String url,String path,OnDownloadListener onDownloadListener);
}
