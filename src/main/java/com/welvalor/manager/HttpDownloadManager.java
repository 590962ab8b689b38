package com.welvalor.manager;

import com.welvalor.base.BaseHttpDownloadManager;
import com.welvalor.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url to a file with OkHttp on its own thread; the listener is called on that thread.
 * The bytes go to "path.tmp", which becomes path only once complete. With breakpoint set, a
 * .tmp left by an interrupted download is continued with a Range request.
 */
public class HttpDownloadManager extends BaseHttpDownloadManager {

    private final boolean breakpoint;

    public HttpDownloadManager(boolean breakpoint) {
        this.breakpoint = breakpoint;
    }

    @Override
    public void download(String url, String path, OnDownloadListener onDownloadListener) {
        new Thread(() -> fullDownload(url, path, onDownloadListener)).start();
    }

    private void fullDownload(String url, String path, OnDownloadListener listener) {
        listener.start();
        File apk = new File(path);
        File tmp = new File(path + ".tmp");
        long start = breakpoint && tmp.exists() ? tmp.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = new OkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // The next try starts from the beginning.
                tmp.delete();
                throw new IOException("HTTP " + response.code());
            }
            // 206 continues the part on disk; 200 sends the whole file again.
            boolean append = response.code() == 206;
            if (!append) {
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            int max = length < 0 ? -1 : (int) (start + length);
            long done = start;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    listener.downloading(max, (int) done);
                }
            }
            apk.delete();
            if (!tmp.renameTo(apk)) {
                throw new IOException("cannot write " + apk);
            }
            listener.done(apk);
        } catch (Exception e) {
            listener.error(e);
        }
    }
}
