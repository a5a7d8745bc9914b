/*
 * Immutable: isSuccess and isSuccessful return the same flag, and getBody and getResponse return
 * the same text.
 */
package com.tortavo.services;

/**
 * The outcome of a FileUploader request: success (a 2xx status) and the body text. A request that
 * could not reach the server is unsuccessful with no body.
 */
public class HttpMessenger {
    private final boolean success;
    private final String body;

    /**
     * Package-private, so only classes in this package create results.
     */
    HttpMessenger(boolean success, String body) {
        this.success = success;
        this.body = body;
    }

    public boolean isSuccessful() {
        return success;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return success;
    }

    /** May be null. */
    public String getResponse() {
        return body;
    }
}
