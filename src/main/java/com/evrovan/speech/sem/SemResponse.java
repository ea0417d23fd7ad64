/*
 * A mutable result holder that SemRequest fills field by field.
 */
package com.evrovan.speech.sem;

public class SemResponse {

    public String content;
    public int responseCode;
    public int errorCode;
    public Exception exception;
    public boolean succeed;
}
