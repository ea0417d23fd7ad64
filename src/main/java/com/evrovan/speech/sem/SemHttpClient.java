/*
 * Sends one semantic query and returns its response as a SemResponse.
 */
package com.evrovan.speech.sem;

public interface SemHttpClient {

    SemResponse execute(OnlineSemQuery query);
}
