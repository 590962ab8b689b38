/*
 * Callbacks reporting a file download's start, progress, finished file, or failure.
 */
package com.welvalor.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
