package com.torvenor.in.esign2sdk;

/**
 * The custom exception for the client
 */
public final class TorvenorException extends Exception {

    /**
     * The internal list of errors
     */
    public enum ErrorCode {
        INVALID_INPUT(1001, "Invalid Input"),
        INIT_NOT_CALLED(1002, "Init not called yet."),
        TORVENOR_INTERNAL_ERROR(1003, "Acme internal error"),
        TORVENOR_LISTENER_NOT_IMPLEMENTED(1005, "Implement TorvenorResponseListener"),
        UNAUTHORIZED_ACCESS(1004, "Unauthorized access.");

        private int code;
        private String message;

        ErrorCode(int code, String message) {
            this.message = message;
            this.code = code;
        }

        public String getMessage() {
            return message;
        }
    }

    ErrorCode errorCode;
    String message;

    /**
     * Constructs an exception for the error code
     *
     * @param errorCode the error code
     */
    public TorvenorException(ErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
        this.message = errorCode.getMessage();
    }

    /**
     * Constructs an exception for the error code and additional message
     *
     * @param errorCode the error code
     * @param message   the additional message
     */
    public TorvenorException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }
}
