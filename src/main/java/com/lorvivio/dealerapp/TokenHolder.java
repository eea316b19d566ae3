package com.lorvivio.dealerapp;

/**
 * One entered PIN in the accumulation lists.
 */
public class TokenHolder {
    private final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
