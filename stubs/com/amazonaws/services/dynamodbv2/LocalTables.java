/*
 * Part of the stand-in for Amazon DynamoDB (the AWS cloud can't be reached here); not a class of
 * the SDK. The tables, kept in memory for the life of the process and shared by
 * AmazonDynamoDBClient and DynamoDBMapper. Items are stored and handed out as copies. A table's key
 * is the one a mapper model declares with its annotations, or else the one the first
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalTables {

    private static final Map<String, Table> TABLES = new HashMap<>();
    private static final Pattern COMPARISON = Pattern.compile("\\s*(\\S+)\\s*(<>|<=|>=|=|<|>)\\s*(\\S+)\\s*");

    private static class Table {
        /** The hash key, then the range key when there is one; null while unknown. */
        List<String> keyNames;
        final List<Map<String, AttributeValue>> items = new ArrayList<>();
    }

    /** One page of a query: the items that passed the filter, and where to go on from. */
    public static final class Page {
        public final List<Map<String, AttributeValue>> items;
        public final Map<String, AttributeValue> lastEvaluatedKey;

        Page(List<Map<String, AttributeValue>> items, Map<String, AttributeValue> lastEvaluatedKey) {
            this.items = items;
            this.lastEvaluatedKey = lastEvaluatedKey;
        }
    }

    private LocalTables() {
    }

    /** Declares a table's key; rangeKey is null for a table with a hash key only. */
    public static synchronized void defineKey(String tableName, String hashKey, String rangeKey) {
        table(tableName).keyNames = rangeKey == null ? Arrays.asList(hashKey) : Arrays.asList(hashKey, rangeKey);
    }

    public static synchronized Map<String, AttributeValue> get(String tableName, Map<String, AttributeValue> key) {
        Table table = table(tableName);
        checkKey(table, key);
        Map<String, AttributeValue> item = find(table, key);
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
        if (table.keyNames != null) {
            Map<String, AttributeValue> key = new HashMap<>();
            for (String name : table.keyNames) {
                if (!item.containsKey(name)) {
                    throw validation("One or more parameter values were invalid: Missing the key " + name + " in the item");
                }
                key.put(name, item.get(name));
            }
            checkKey(table, key);
            table.items.remove(find(table, key));
        }
        table.items.add(copy(item));
    }

    /** Applies each attribute's update to the item with the key, creating it when there is none. */
    public static synchronized void update(String tableName, Map<String, AttributeValue> key,
                                           Map<String, AttributeValueUpdate> updates) {
        Table table = table(tableName);
        checkKey(table, key);
        for (Map.Entry<String, AttributeValueUpdate> update : updates.entrySet()) {
            if (table.keyNames.contains(update.getKey())) {
                throw validation("One or more parameter values were invalid: Cannot update attribute "
                        + update.getKey() + ". This attribute is part of the key");
            }
            if (update.getValue().getValue() == null) {
                throw validation("One or more parameter values were invalid: Only DELETE action is allowed when no attribute value is specified");
            }
            checkValue(update.getValue().getValue());
        }
        Map<String, AttributeValue> item = find(table, key);
        if (item == null) {
            item = copy(key);
            table.items.add(item);
        }
        for (Map.Entry<String, AttributeValueUpdate> update : updates.entrySet()) {
            item.put(update.getKey(), copy(update.getValue().getValue()));
        }
    }

    /**
     * Queries the table, or one of its indexes when hashName/rangeName are the index's keys: the
     * items with the hash value (and the range attribute, an index holding only the items that have
     * its keys), meeting the range condition, in range key order, after exclusiveStartKey. limit
     * counts the items read, before the filter expression drops those that don't match it.
     */
    public static synchronized Page query(String tableName, String hashName, AttributeValue hashValue,
                                          final String rangeName, String conditionName, Condition condition,
                                          final boolean forward, Integer limit,
                                          Map<String, AttributeValue> exclusiveStartKey,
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
        if (table.keyNames != null) {
            order.addAll(table.keyNames);
        }
        Comparator<Map<String, AttributeValue>> comparator = new Comparator<Map<String, AttributeValue>>() {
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
        };
        found.sort(comparator);

        int from = 0;
        if (exclusiveStartKey != null) {
            while (from < found.size() && comparator.compare(found.get(from), exclusiveStartKey) <= 0) {
                from++;
            }
        }
        int to = limit == null ? found.size() : Math.min(found.size(), from + limit);
        List<Map<String, AttributeValue>> results = new ArrayList<>();
        for (Map<String, AttributeValue> item : found.subList(from, to)) {
            if (filterExpression == null || matches(item, filterExpression, expressionValues)) {
                results.add(copy(item));
            }
        }
        Map<String, AttributeValue> lastEvaluatedKey = null;
        if (to < found.size()) {
            Map<String, AttributeValue> last = found.get(to - 1);
            lastEvaluatedKey = new HashMap<>();
            lastEvaluatedKey.put(hashName, copy(last.get(hashName)));
            for (String name : order) {
                lastEvaluatedKey.put(name, copy(last.get(name)));
            }
        }
        return new Page(results, lastEvaluatedKey);
    }

    private static Table table(String tableName) {
        if (tableName == null || tableName.isEmpty()) {
            throw validation("1 validation error detected: Value null at 'tableName' failed to satisfy constraint: Member must not be null");
        }
        Table table = TABLES.get(tableName);
        if (table == null) {
            table = new Table();
            TABLES.put(tableName, table);
        }
        return table;
    }

    private static void checkKey(Table table, Map<String, AttributeValue> key) {
        if (key == null || key.isEmpty() || key.size() > 2) {
            throw validation("The provided key element does not match the schema");
        }
        if (table.keyNames == null) {
            table.keyNames = new ArrayList<>(key.keySet());
        }
        if (!new HashSet<>(table.keyNames).equals(key.keySet())) {
            throw validation("The provided key element does not match the schema");
        }
        for (Map.Entry<String, AttributeValue> entry : key.entrySet()) {
            checkValue(entry.getValue());
            if ("".equals(entry.getValue().getS())) {
                throw validation("One or more parameter values are not valid. The AttributeValue for a key attribute cannot contain an empty string value. Key: " + entry.getKey());
            }
        }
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

    private static Map<String, AttributeValue> find(Table table, Map<String, AttributeValue> key) {
        for (Map<String, AttributeValue> item : table.items) {
            boolean match = true;
            for (String name : table.keyNames) {
                match &= same(item.get(name), key.get(name));
            }
            if (match) {
                return item;
            }
        }
        return null;
    }

    private static boolean meets(AttributeValue value, Condition condition) {
        List<AttributeValue> args = condition.getAttributeValueList();
        Integer c = compare(value, args.get(0));
        switch (condition.getComparisonOperator()) {
            case EQ:
                return c != null && c == 0;
            case LE:
                return c != null && c <= 0;
            case LT:
                return c != null && c < 0;
            case GE:
                return c != null && c >= 0;
            case GT:
                return c != null && c > 0;
            case BEGINS_WITH:
                return value.getS() != null && args.get(0).getS() != null && value.getS().startsWith(args.get(0).getS());
            case BETWEEN:
                Integer upper = compare(value, args.get(1));
                return c != null && c >= 0 && upper != null && upper <= 0;
            default:
                return false;
        }
    }

    /** The simple filter expressions: comparisons of an attribute and a :value, joined by AND. */
    private static boolean matches(Map<String, AttributeValue> item, String expression,
                                   Map<String, AttributeValue> values) {
        for (String clause : expression.trim().split("(?i)\\s+AND\\s+")) {
            Matcher m = COMPARISON.matcher(clause);
            if (!m.matches()) {
                throw validation("Invalid FilterExpression: Syntax error; token: \"" + clause.trim() + "\"");
            }
            Integer c = compare(operand(item, m.group(1), values), operand(item, m.group(3), values));
            String op = m.group(2);
            boolean holds = c != null && (op.equals("=") ? c == 0 : op.equals("<>") ? c != 0
                    : op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0);
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    private static AttributeValue operand(Map<String, AttributeValue> item, String token,
                                          Map<String, AttributeValue> values) {
        if (!token.startsWith(":")) {
            return item.get(token);
        }
        if (values == null || !values.containsKey(token)) {
            throw validation("Invalid FilterExpression: An expression attribute value used in expression is not defined; attribute value: " + token);
        }
        return values.get(token);
    }

    /** Compares two values of the same scalar type; null when they can't be compared. */
    private static Integer compare(AttributeValue a, AttributeValue b) {
        if (a == null || b == null) {
            return null;
        }
        if (a.getS() != null && b.getS() != null) {
            return a.getS().compareTo(b.getS());
        }
        if (a.getN() != null && b.getN() != null) {
            return new BigDecimal(a.getN()).compareTo(new BigDecimal(b.getN()));
        }
        if (a.getBOOL() != null && b.getBOOL() != null) {
            return a.getBOOL().compareTo(b.getBOOL());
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
