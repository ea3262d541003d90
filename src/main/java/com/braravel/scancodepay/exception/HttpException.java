package com.braravel.scancodepay.exception;

/**
 * A request to the scan-to-pay server that failed: no connection, or an HTTP status other than
 * 200 (kept in the exception code).
 */
public class HttpException extends Exception {
    /**
     * The HTTP status, or 0 when no answer came; HttpClient2 uses 0 for connection and read
     * errors.
     */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
