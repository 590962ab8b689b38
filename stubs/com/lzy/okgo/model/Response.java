// Small replacement for OkGo (com.lzy.okgo), written for this app: the answer handed to a callback.
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** HTTP status code, or -1 when no answer came (network failure). */
    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    /** What went wrong, for onError; null on success. */
    public Throwable getException() {
        return exception;
    }
}
