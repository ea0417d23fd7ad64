/*
 * Pairs a numeric error code with its message; set once in the constructor and read through
 * getters or toString.
 */
package com.evrovan.speech.entity;

public class SpeechError {

    private int code;
    private String msg;

    public SpeechError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SpeechError{code=" + code + ", msg=" + msg + "}";
    }
}
