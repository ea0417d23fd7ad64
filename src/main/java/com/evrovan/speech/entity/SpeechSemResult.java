/*
 * Carries a status number, an item count, the list of recognized strings and optional semantic
 * text. The constructor stores the given list without copying, so later changes to it show through
 * getContent; only content and semanticResult have getters.
 */
package com.evrovan.speech.entity;

import java.util.List;

/**
 * Recognized words plus, when semantics were asked for, the semantic JSON text.
 */
public class SpeechSemResult {

    private int status;
    private int amount;
    private List<String> content;
    private String semanticResult;

    public SpeechSemResult(int status, int amount, String sn, List<String> content, String semanticResult) {
        this.status = status;
        this.amount = amount;
        this.content = content;
        this.semanticResult = semanticResult;
    }

    public List<String> getContent() {
        return content;
    }

    public String getSemanticResult() {
        return semanticResult;
    }

    @Override
    public String toString() {
        return "SpeechSemResult{status=" + status + ", amount=" + amount + ", content=" + content
                + ", semanticResult=" + semanticResult + "}";
    }
}
