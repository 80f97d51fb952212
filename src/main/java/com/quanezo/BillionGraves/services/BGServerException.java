package com.quanezo.BillionGraves.services;

/**
 * A server answer with a status other than success, keeping its code and reason phrase.
 */
public class BGServerException extends Exception {

    private final int responseCode;
    private final String responseMessage;

    public BGServerException(int responseCode, String responseMessage) {
        super(responseMessage);
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
