/*
 * Holds a query's input text with its response code and body; the constructor sets all three, and
 * the code is readable only through toString.
 */
package com.evrovan.speech.entity;

/**
 * The semantic server's answer to one text query.
 */
public class SemResult {

    private String input;
    private int code;
    private String body;

    public SemResult(String input, int code, String body) {
        this.input = input;
        this.code = code;
        this.body = body;
    }

    public String getInput() {
        return input;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "SemResult{input=" + input + ", code=" + code + ", body=" + body + "}";
    }
}
