/*
 * Stand-in for the AWS Mobile Client's IdentityProvider (the AWS cloud can't be reached here): the
 * key of a federated identity provider, as federatedSignIn takes it.
 */
package com.amazonaws.mobile.client;

public enum IdentityProvider {
    FACEBOOK("graph.facebook.com");

    private final String key;

    IdentityProvider(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
