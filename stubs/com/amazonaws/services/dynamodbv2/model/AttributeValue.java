/*
 * Stand-in for the AWS SDK's DynamoDB AttributeValue (the AWS cloud can't be reached here): one
 * value of an item, a string (S), number (N), boolean (BOOL), map (M) or list (L).
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.List;
import java.util.Map;

public class AttributeValue {

    private String s;
    private String n;
    private Boolean bOOL;
    private Map<String, AttributeValue> m;
    private List<AttributeValue> l;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public AttributeValue withS(String s) {
        this.s = s;
        return this;
    }

    public String getN() {
        return n;
    }

    public AttributeValue withN(String n) {
        this.n = n;
        return this;
    }

    public Boolean getBOOL() {
        return bOOL;
    }

    public AttributeValue withBOOL(Boolean bOOL) {
        this.bOOL = bOOL;
        return this;
    }

    public Map<String, AttributeValue> getM() {
        return m;
    }

    public AttributeValue withM(Map<String, AttributeValue> m) {
        this.m = m;
        return this;
    }

    public List<AttributeValue> getL() {
        return l;
    }

    public AttributeValue withL(List<AttributeValue> l) {
        this.l = l;
        return this;
    }
}
