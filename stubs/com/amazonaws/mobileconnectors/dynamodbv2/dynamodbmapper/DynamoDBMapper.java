/*
 * Stand-in for the AWS SDK's DynamoDBMapper (the AWS cloud can't be reached here): queries the
 * local DynamoDB stand-in (LocalTables) for the app's model classes, driven by their annotations
 * through reflection: the table, its hash key, the global secondary indexes' keys by index name,
 * and the attribute name on each annotated getter with its setter. Values read back: strings,
 * int and long numbers, lists and @DynamoDBDocument classes.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.LocalTables;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamoDBMapper {

    private static final Map<Class<?>, Model> MODELS = new HashMap<>();
    private static final Map<Class<?>, List<Property>> PROPERTIES = new HashMap<>();

    private static class Property {
        String attribute;
        Method getter;
        Method setter;
        Type type;
        DynamoDBIndexHashKey indexHashKey;
        DynamoDBIndexRangeKey indexRangeKey;
    }

    private static class Model {
        String table;
        List<Property> properties;
    }

    private DynamoDBMapper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The tables are the ones LocalTables keeps for every client, so the mapper needs none.
         */
        public Builder dynamoDBClient(AmazonDynamoDB client) {
            return this;
        }

        public DynamoDBMapper build() {
            return new DynamoDBMapper();
        }
    }

    /**
     * One page of the query on the index the expression names (by its @DynamoDBIndexHashKey and
     * @DynamoDBIndexRangeKey), for the hash key value of the expression's object, with its range
     * key condition, order, limit and filter.
     */
    public <T> QueryResultPage<T> queryPage(Class<T> clazz, DynamoDBQueryExpression<T> expression) {
        Model model = model(clazz);
        String index = expression.getIndexName();
        Property hashKey = null;
        Property rangeKey = null;
        for (Property property : model.properties) {
            if (property.indexHashKey != null && property.indexHashKey.globalSecondaryIndexName().equals(index)) {
                hashKey = property;
            }
            if (property.indexRangeKey != null && property.indexRangeKey.globalSecondaryIndexName().equals(index)) {
                rangeKey = property;
            }
        }
        // Only @DynamoDBIndexHashKey getters are matched, so a query on the table itself, with no
        // index name, also fails here, while the SDK's mapper would use the class's
        // @DynamoDBHashKey for it.
        if (hashKey == null) {
            throw new IllegalArgumentException("Illegal query expression: No hash key condition is applicable to the specified index (" + index + ").");
        }
        if (expression.isConsistentRead()) {
            AmazonServiceException e = new AmazonServiceException("Consistent reads are not supported on global secondary indexes");
            e.setErrorCode("ValidationException");
            e.setStatusCode(400);
            e.setErrorType(AmazonServiceException.ErrorType.Client);
            throw e;
        }
        Object hashValue = expression.getHashKeyValues() == null ? null : get(hashKey, expression.getHashKeyValues());
        if (hashValue == null) {
            throw new IllegalArgumentException("Illegal query expression: No hash key condition is found in the query");
        }
        String conditionName = null;
        Condition condition = null;
        if (expression.getRangeKeyConditions().size() > 1) {
            throw new IllegalArgumentException("Illegal query expression: Conditions on multiple range keys found");
        }
        for (Map.Entry<String, Condition> entry : expression.getRangeKeyConditions().entrySet()) {
            conditionName = entry.getKey();
            condition = entry.getValue();
        }

        List<Map<String, AttributeValue>> items = LocalTables.query(model.table, hashKey.attribute, marshal(hashValue),
                rangeKey == null ? null : rangeKey.attribute, conditionName, condition,
                expression.isScanIndexForward(), expression.getLimit(),
                expression.getFilterExpression(), expression.getExpressionAttributeValues());
        List<T> results = new ArrayList<>();
        for (Map<String, AttributeValue> item : items) {
            results.add(unmarshal(clazz, item));
        }
        // Only the results are set on the page in this stub, while the SDK's mapper also fills in
        // the last evaluated key that callers use to fetch the next page.
        QueryResultPage<T> result = new QueryResultPage<>();
        result.setResults(results);
        return result;
    }

    /** The class's table and properties; its @DynamoDBHashKey becomes the table's key. */
    private static synchronized Model model(Class<?> clazz) {
        Model model = MODELS.get(clazz);
        if (model == null) {
            DynamoDBTable table = clazz.getAnnotation(DynamoDBTable.class);
            if (table == null) {
                throw new AmazonClientException("Class " + clazz + " must be annotated with " + DynamoDBTable.class);
            }
            model = new Model();
            model.table = table.tableName();
            model.properties = properties(clazz);
            String hashKey = null;
            for (Property property : model.properties) {
                if (property.getter.isAnnotationPresent(DynamoDBHashKey.class)) {
                    hashKey = property.attribute;
                }
            }
            if (hashKey == null) {
                throw new AmazonClientException("Public, zero-parameter hash key property must be annotated with " + DynamoDBHashKey.class);
            }
            LocalTables.defineKey(model.table, hashKey);
            MODELS.put(clazz, model);
        }
        return model;
    }

    /** Each public getter that an annotation names an attribute for, with its setter. */
    private static synchronized List<Property> properties(Class<?> clazz) {
        List<Property> properties = PROPERTIES.get(clazz);
        if (properties != null) {
            return properties;
        }
        properties = new ArrayList<>();
        for (Method getter : clazz.getMethods()) {
            String attribute = attributeName(getter);
            if (attribute == null) {
                continue;
            }
            Property property = new Property();
            try {
                property.setter = clazz.getMethod("set" + getter.getName().substring(3), getter.getReturnType());
            } catch (NoSuchMethodException e) {
                continue;
            }
            property.getter = getter;
            property.type = getter.getGenericReturnType();
            property.indexHashKey = getter.getAnnotation(DynamoDBIndexHashKey.class);
            property.indexRangeKey = getter.getAnnotation(DynamoDBIndexRangeKey.class);
            property.attribute = attribute;
            properties.add(property);
        }
        PROPERTIES.put(clazz, properties);
        return properties;
    }

    /** The attribute name of the getter's annotation, or null for a getter without one. */
    private static String attributeName(Method getter) {
        if (getter.isAnnotationPresent(DynamoDBHashKey.class)) {
            return getter.getAnnotation(DynamoDBHashKey.class).attributeName();
        }
        if (getter.isAnnotationPresent(DynamoDBAttribute.class)) {
            return getter.getAnnotation(DynamoDBAttribute.class).attributeName();
        }
        if (getter.isAnnotationPresent(DynamoDBIndexHashKey.class)) {
            return getter.getAnnotation(DynamoDBIndexHashKey.class).attributeName();
        }
        if (getter.isAnnotationPresent(DynamoDBIndexRangeKey.class)) {
            return getter.getAnnotation(DynamoDBIndexRangeKey.class).attributeName();
        }
        return null;
    }

    private static Object get(Property property, Object object) {
        try {
            return property.getter.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new AmazonClientException("Unable to get property " + property.getter + ": " + e);
        }
    }

    /** An index hash key's value: a string, or else a number. */
    private static AttributeValue marshal(Object value) {
        if (value instanceof String) {
            return new AttributeValue().withS((String) value);
        }
        return new AttributeValue().withN(value.toString());
    }

    private static <T> T unmarshal(Class<T> clazz, Map<String, AttributeValue> item) {
        try {
            T object = clazz.getConstructor().newInstance();
            for (Property property : properties(clazz)) {
                AttributeValue value = item.get(property.attribute);
                if (value != null) {
                    property.setter.invoke(object, unmarshal(value, property.type));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new AmazonClientException("Unable to unmarshall " + clazz + ": " + e);
        }
    }

    private static Object unmarshal(AttributeValue value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == String.class) {
            return value.getS();
        }
        if (raw == int.class) {
            return new BigDecimal(value.getN()).intValue();
        }
        if (raw == long.class) {
            return new BigDecimal(value.getN()).longValue();
        }
        if (raw == List.class && value.getL() != null) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (AttributeValue e : value.getL()) {
                list.add(unmarshal(e, element));
            }
            return list;
        }
        if (raw.isAnnotationPresent(DynamoDBDocument.class) && value.getM() != null) {
            return unmarshal(raw, value.getM());
        }
        // Types the SDK's mapper does convert, such as booleans, dates, sets and maps, fail here
        // with this exception.
        throw new AmazonClientException("Cannot unmarshall type " + type + " from " + value);
    }
}
