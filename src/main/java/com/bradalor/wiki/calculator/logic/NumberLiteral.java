/*
 * Abstract base for number tokens, making them lexical Token values.
 */
package com.bradalor.wiki.calculator.logic;

public abstract class NumberLiteral implements Token{
        public NumberLiteral() {
            super();
        }
}
