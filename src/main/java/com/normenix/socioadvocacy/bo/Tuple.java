package com.normenix.socioadvocacy.bo;

/**
 * An immutable pair, e.g. a (start, end) date range or a network's (account_linked, token_expired).
 */
public class Tuple<A, B> {
    private final A a;
    private final B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }
}
