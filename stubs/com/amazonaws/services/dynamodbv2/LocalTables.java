/*
 * Part of the stand-in for Amazon DynamoDB (the AWS cloud can't be reached here); not a class of
 * the SDK. The tables, kept in memory for the life of the process and shared by
 * AmazonDynamoDBClient and DynamoDBMapper. Items are stored and handed out as copies. A table's key
 * is a hash key: the one a mapper model declares with its annotations, or else the one the first
 * GetItem/UpdateItem key names; until it is known, PutItem adds the item. Requests the service
 * refuses throw its ValidationException.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalTables {

    private static final Map<String, Table> TABLES = new HashMap<>();
    private static final Pattern EQUALITY = Pattern.compile("\\s*(\\S+)\\s*=\\s*(:\\S+)\\s*");

    private static class Table {
        /** The hash key's name; null while unknown. */
        String keyName;
        final List<Map<String, AttributeValue>> items = new ArrayList<>();
    }

    private LocalTables() {
    }

    public static synchronized void defineKey(String tableName, String hashKey) {
        table(tableName).keyName = hashKey;
    }

    public static synchronized Map<String, AttributeValue> get(String tableName, Map<String, AttributeValue> key) {
        Table table = table(tableName);
        Map<String, AttributeValue> item = find(table, checkKey(table, key));
        return item == null ? null : copy(item);
    }

    /** Stores the item, replacing the one with the same key. */
    public static synchronized void put(String tableName, Map<String, AttributeValue> item) {
        Table table = table(tableName);
        if (item == null || item.isEmpty()) {
            throw validation("1 validation error detected: Value null at 'item' failed to satisfy constraint: Member must not be null");
        }
        for (AttributeValue value : item.values()) {
            checkValue(value);
        }
        if (table.keyName != null) {
            if (!item.containsKey(table.keyName)) {
                throw validation("One or more parameter values were invalid: Missing the key " + table.keyName + " in the item");
            }
            table.items.remove(find(table, checkKey(table, Collections.singletonMap(table.keyName, item.get(table.keyName)))));
        }
        table.items.add(copy(item));
    }

    /** Applies each attribute's update to the item with the key, creating it when there is none. */
    public static synchronized void update(String tableName, Map<String, AttributeValue> key,
                                           Map<String, AttributeValueUpdate> updates) {
        Table table = table(tableName);
        AttributeValue keyValue = checkKey(table, key);
        for (Map.Entry<String, AttributeValueUpdate> update : updates.entrySet()) {
            if (update.getKey().equals(table.keyName)) {
                throw validation("One or more parameter values were invalid: Cannot update attribute "
                        + update.getKey() + ". This attribute is part of the key");
            }
            if (update.getValue().getValue() == null) {
                throw validation("One or more parameter values were invalid: Only DELETE action is allowed when no attribute value is specified");
            }
            checkValue(update.getValue().getValue());
        }
        Map<String, AttributeValue> item = find(table, keyValue);
        if (item == null) {
            item = copy(key);
            table.items.add(item);
        }
        for (Map.Entry<String, AttributeValueUpdate> update : updates.entrySet()) {
            item.put(update.getKey(), copy(update.getValue().getValue()));
        }
    }

    /**
     * Queries an index of the table whose keys are hashName and rangeName: the items with the hash
     * value (and the range attribute, an index holding only the items that have its keys), meeting
     * the range condition, in range key order. limit counts the items read, before the filter
     * expression drops those that don't match it.
     */
    public static synchronized List<Map<String, AttributeValue>> query(String tableName, String hashName, AttributeValue hashValue,
                                                                       final String rangeName, String conditionName, Condition condition,
                                                                       final boolean forward, Integer limit,
                                                                       String filterExpression, Map<String, AttributeValue> expressionValues) {
        Table table = table(tableName);
        checkValue(hashValue);
        if (condition != null && !conditionName.equals(rangeName)) {
            throw validation("Query condition missed key schema element: " + rangeName);
        }
        if (limit != null && limit < 1) {
            throw validation("1 validation error detected: Value '" + limit + "' at 'limit' failed to satisfy constraint: Member must have value greater than or equal to 1");
        }
        List<Map<String, AttributeValue>> found = new ArrayList<>();
        for (Map<String, AttributeValue> item : table.items) {
            if (same(item.get(hashName), hashValue)
                    && (rangeName == null || item.containsKey(rangeName))
                    && (condition == null || meets(item.get(rangeName), condition))) {
                found.add(item);
            }
        }
        final List<String> order = new ArrayList<>();
        if (rangeName != null) {
            order.add(rangeName);
        }
        if (table.keyName != null) {
            order.add(table.keyName);
        }
        found.sort(new Comparator<Map<String, AttributeValue>>() {
            @Override
            public int compare(Map<String, AttributeValue> a, Map<String, AttributeValue> b) {
                for (String name : order) {
                    int c = sortOrder(a.get(name), b.get(name));
                    if (c != 0) {
                        return forward ? c : -c;
                    }
                }
                return 0;
            }
        });

        // All matching items come back in one list, whereas DynamoDB ends a query page at 1 MB of
        // data and returns a LastEvaluatedKey to resume from, which never happens here.
        int to = limit == null ? found.size() : Math.min(found.size(), limit);
        List<Map<String, AttributeValue>> results = new ArrayList<>();
        for (Map<String, AttributeValue> item : found.subList(0, to)) {
            if (filterExpression == null || matches(item, filterExpression, expressionValues)) {
                results.add(copy(item));
            }
        }
        return results;
    }

    private static Table table(String tableName) {
        if (tableName == null || tableName.isEmpty()) {
            throw validation("1 validation error detected: Value null at 'tableName' failed to satisfy constraint: Member must not be null");
        }
        Table table = TABLES.get(tableName);
        // A table missing from the map is made here on first use, so any table name works, whereas
        // DynamoDB answers a table that doesn't exist with ResourceNotFoundException.
        if (table == null) {
            table = new Table();
            TABLES.put(tableName, table);
        }
        return table;
    }

    /** The key's value, once the key is found to name the table's key attribute alone. */
    private static AttributeValue checkKey(Table table, Map<String, AttributeValue> key) {
        if (key == null || key.size() != 1) {
            throw validation("The provided key element does not match the schema");
        }
        Map.Entry<String, AttributeValue> entry = key.entrySet().iterator().next();
        if (table.keyName == null) {
            table.keyName = entry.getKey();
        }
        if (!table.keyName.equals(entry.getKey())) {
            throw validation("The provided key element does not match the schema");
        }
        // Only the value's single type is checked, so a BOOL, M or L key passes and its type is
        // never matched against earlier keys, unlike DynamoDB, which allows only S, N or B key
        // attributes of the type its schema names.
        checkValue(entry.getValue());
        if ("".equals(entry.getValue().getS())) {
            throw validation("One or more parameter values are not valid. The AttributeValue for a key attribute cannot contain an empty string value. Key: " + entry.getKey());
        }
        return entry.getValue();
    }

    private static void checkValue(AttributeValue value) {
        int types = 0;
        if (value != null) {
            for (Object part : new Object[]{value.getS(), value.getN(), value.getBOOL(), value.getM(), value.getL()}) {
                types += part != null ? 1 : 0;
            }
        }
        if (types != 1) {
            throw validation("Supplied AttributeValue is empty, must contain exactly one of the supported datatypes");
        }
        if (value.getN() != null) {
            try {
                // Any text BigDecimal can parse passes here, while DynamoDB refuses numbers with
                // more than 38 significant digits with a ValidationException.
                new BigDecimal(value.getN());
            } catch (NumberFormatException e) {
                throw validation("A value provided cannot be converted into a number");
            }
        } else if (value.getM() != null) {
            for (AttributeValue inner : value.getM().values()) {
                checkValue(inner);
            }
        } else if (value.getL() != null) {
            for (AttributeValue inner : value.getL()) {
                checkValue(inner);
            }
        }
    }

    private static Map<String, AttributeValue> find(Table table, AttributeValue keyValue) {
        for (Map<String, AttributeValue> item : table.items) {
            if (same(item.get(table.keyName), keyValue)) {
                return item;
            }
        }
        return null;
    }

    /** The range key conditions the app writes: LT, below the condition's value. */
    private static boolean meets(AttributeValue value, Condition condition) {
        Integer c = compare(value, condition.getAttributeValueList().get(0));
        switch (condition.getComparisonOperator()) {
            case LT:
                return c != null && c < 0;
            default:
                return false;
        }
    }

    /** The filter expressions the app writes: an attribute equal to a :value. */
    private static boolean matches(Map<String, AttributeValue> item, String expression,
                                   Map<String, AttributeValue> values) {
        Matcher m = EQUALITY.matcher(expression);
        // Only the form attribute = :value is accepted, and the name is looked up as written: a
        // #name placeholder finds no attribute, and operators such as <, AND or begins_with, which
        // DynamoDB supports, throw a syntax error here.
        if (!m.matches()) {
            throw validation("Invalid FilterExpression: Syntax error; token: \"" + expression.trim() + "\"");
        }
        if (values == null || !values.containsKey(m.group(2))) {
            throw validation("Invalid FilterExpression: An expression attribute value used in expression is not defined; attribute value: " + m.group(2));
        }
        return same(item.get(m.group(1)), values.get(m.group(2)));
    }

    /** Compares two strings or two numbers; null when they can't be compared. */
    private static Integer compare(AttributeValue a, AttributeValue b) {
        if (a == null || b == null) {
            return null;
        }
        if (a.getS() != null && b.getS() != null) {
            // Strings are ordered by Java's UTF-16 compareTo, whereas DynamoDB orders them by
            // their UTF-8 bytes; the two orders differ only when characters from U+E000 to U+FFFF
            // meet characters above U+FFFF.
            return a.getS().compareTo(b.getS());
        }
        if (a.getN() != null && b.getN() != null) {
            return new BigDecimal(a.getN()).compareTo(new BigDecimal(b.getN()));
        }
        return null;
    }

    private static int sortOrder(AttributeValue a, AttributeValue b) {
        Integer c = compare(a, b);
        if (c != null) {
            return c;
        }
        return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : 0);
    }

    private static boolean same(AttributeValue a, AttributeValue b) {
        Integer c = compare(a, b);
        return c != null && c == 0;
    }

    private static Map<String, AttributeValue> copy(Map<String, AttributeValue> item) {
        Map<String, AttributeValue> copy = new HashMap<>();
        for (Map.Entry<String, AttributeValue> entry : item.entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static AttributeValue copy(AttributeValue value) {
        if (value == null) {
            return null;
        }
        AttributeValue copy = new AttributeValue().withS(value.getS()).withN(value.getN()).withBOOL(value.getBOOL());
        if (value.getM() != null) {
            copy.withM(copy(value.getM()));
        }
        if (value.getL() != null) {
            List<AttributeValue> list = new ArrayList<>();
            for (AttributeValue element : value.getL()) {
                list.add(copy(element));
            }
            copy.withL(list);
        }
        return copy;
    }

    private static AmazonServiceException validation(String message) {
        AmazonServiceException e = new AmazonServiceException(message);
        e.setErrorCode("ValidationException");
        e.setStatusCode(400);
        e.setErrorType(AmazonServiceException.ErrorType.Client);
        return e;
    }
}
