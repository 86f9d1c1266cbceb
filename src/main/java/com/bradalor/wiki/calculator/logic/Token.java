package com.bradalor.wiki.calculator.logic;

/**
 * The interface that is implemented by all lexical tokens.
 */
public interface Token {

    /**
     * Shared end-of-input token with no state, so match it by reference.
     */
    public static final Token EOF = new Token() {

    };

}
