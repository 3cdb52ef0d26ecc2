/*
 * Stand-in for the AWS SDK's QueryResultPage (the AWS cloud can't be reached here): one page of a
 * mapper query.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.util.List;

public class QueryResultPage<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
