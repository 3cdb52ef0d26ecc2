/*
 * Stand-in for the AWS SDK's QueryResultPage (the AWS cloud can't be reached here): one page of a
 * mapper query, and the key to start the next page after (null on the last page).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.List;
import java.util.Map;

public class QueryResultPage<T> {

    private List<T> results;
    private Map<String, AttributeValue> lastEvaluatedKey;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public Map<String, AttributeValue> getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public void setLastEvaluatedKey(Map<String, AttributeValue> lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }
}
