/*
 * Stand-in for the AWS SDK's DynamoDBMapper (the AWS cloud can't be reached here): maps the app's
 * model classes to items of the local DynamoDB stand-in (LocalTables), driven by their annotations
 * through reflection: the table, the hash and range keys, the global secondary indexes' keys by
 * index name, the attribute names and each public getter/setter pair (a property without
 * @DynamoDBAttribute keeps its own name; @DynamoDBIgnore leaves it out). Values: strings, numbers,
 * booleans (stored as 1/0, as the SDK does), lists, maps and @DynamoDBDocument classes.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.LocalTables;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamoDBMapper {

    private static final Map<Class<?>, Model> MODELS = new HashMap<>();
    private static final Map<Class<?>, List<Property>> PROPERTIES = new HashMap<>();

    private final AmazonDynamoDB client;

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
        Property hashKey;
        Property rangeKey;
        List<Property> properties;
    }

    private DynamoDBMapper(AmazonDynamoDB client) {
        this.client = client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private AmazonDynamoDB client;

        public Builder dynamoDBClient(AmazonDynamoDB client) {
            this.client = client;
            return this;
        }

        public DynamoDBMapper build() {
            return new DynamoDBMapper(client);
        }
    }

    /**
     * Stores the object's item: its attributes replace the stored ones, a null property removes
     * its attribute, and attributes the class doesn't map are kept.
     */
    public <T> void save(T object) {
        Model model = model(object.getClass());
        Map<String, AttributeValue> key = key(model, get(model.hashKey, object),
                model.rangeKey == null ? null : get(model.rangeKey, object));
        synchronized (LocalTables.class) {
            Map<String, AttributeValue> item = client.getItem(getItemRequest(model.table, key)).getItem();
            if (item == null) {
                item = new HashMap<>();
            }
            for (Property property : model.properties) {
                Object value = get(property, object);
                if (value == null) {
                    item.remove(property.attribute);
                } else {
                    item.put(property.attribute, marshal(value, property.type));
                }
            }
            client.putItem(new PutItemRequest(model.table, item));
        }
    }

    public <T> T load(Class<T> clazz, Object hashKey) {
        return load(clazz, hashKey, null);
    }

    public <T> T load(Class<T> clazz, Object hashKey, Object rangeKey) {
        Model model = model(clazz);
        Map<String, AttributeValue> item = client.getItem(getItemRequest(model.table, key(model, hashKey, rangeKey))).getItem();
        return item == null ? null : unmarshal(clazz, item);
    }

    /**
     * One page of the query: on the index the expression names (by its @DynamoDBIndexHashKey and
     * @DynamoDBIndexRangeKey) or else on the table, for the hash key value of the expression's
     * object, with its range key condition, order, limit, filter and exclusive start key.
     */
    public <T> QueryResultPage<T> queryPage(Class<T> clazz, DynamoDBQueryExpression<T> expression) {
        Model model = model(clazz);
        Property hashKey = model.hashKey;
        Property rangeKey = model.rangeKey;
        String index = expression.getIndexName();
        if (index != null) {
            hashKey = null;
            rangeKey = null;
            for (Property property : model.properties) {
                if (property.indexHashKey != null && index.equals(property.indexHashKey.globalSecondaryIndexName())) {
                    hashKey = property;
                }
                if (property.indexRangeKey != null && index.equals(property.indexRangeKey.globalSecondaryIndexName())) {
                    rangeKey = property;
                }
            }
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

        LocalTables.Page page = LocalTables.query(model.table, hashKey.attribute, marshal(hashValue, hashKey.type),
                rangeKey == null ? null : rangeKey.attribute, conditionName, condition,
                expression.isScanIndexForward(), expression.getLimit(), expression.getExclusiveStartKey(),
                expression.getFilterExpression(), expression.getExpressionAttributeValues());
        List<T> results = new ArrayList<>();
        for (Map<String, AttributeValue> item : page.items) {
            results.add(unmarshal(clazz, item));
        }
        QueryResultPage<T> result = new QueryResultPage<>();
        result.setResults(results);
        result.setLastEvaluatedKey(page.lastEvaluatedKey);
        return result;
    }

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
            for (Property property : model.properties) {
                if (property.getter.isAnnotationPresent(DynamoDBHashKey.class)) {
                    model.hashKey = property;
                }
                if (property.getter.isAnnotationPresent(DynamoDBRangeKey.class)) {
                    model.rangeKey = property;
                }
            }
            if (model.hashKey == null) {
                throw new AmazonClientException("Public, zero-parameter hash key property must be annotated with " + DynamoDBHashKey.class);
            }
            LocalTables.defineKey(model.table, model.hashKey.attribute,
                    model.rangeKey == null ? null : model.rangeKey.attribute);
            MODELS.put(clazz, model);
        }
        return model;
    }

    private static synchronized List<Property> properties(Class<?> clazz) {
        List<Property> properties = PROPERTIES.get(clazz);
        if (properties != null) {
            return properties;
        }
        properties = new ArrayList<>();
        for (Method getter : clazz.getMethods()) {
            String name = getter.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || getter.getParameterTypes().length != 0
                    || getter.getDeclaringClass() == Object.class || getter.isAnnotationPresent(DynamoDBIgnore.class)) {
                continue;
            }
            Property property = new Property();
            try {
                property.setter = clazz.getMethod("set" + name.substring(prefix), getter.getReturnType());
            } catch (NoSuchMethodException e) {
                continue;
            }
            property.getter = getter;
            property.type = getter.getGenericReturnType();
            property.indexHashKey = getter.getAnnotation(DynamoDBIndexHashKey.class);
            property.indexRangeKey = getter.getAnnotation(DynamoDBIndexRangeKey.class);
            property.attribute = attributeName(getter, name.substring(prefix));
            properties.add(property);
        }
        PROPERTIES.put(clazz, properties);
        return properties;
    }

    /** The name an annotation gives, or else the property's name (getIDUsuario: IDUsuario). */
    private static String attributeName(Method getter, String property) {
        List<String> names = new ArrayList<>();
        DynamoDBHashKey hashKey = getter.getAnnotation(DynamoDBHashKey.class);
        DynamoDBRangeKey rangeKey = getter.getAnnotation(DynamoDBRangeKey.class);
        DynamoDBAttribute attribute = getter.getAnnotation(DynamoDBAttribute.class);
        DynamoDBIndexHashKey indexHashKey = getter.getAnnotation(DynamoDBIndexHashKey.class);
        DynamoDBIndexRangeKey indexRangeKey = getter.getAnnotation(DynamoDBIndexRangeKey.class);
        names.add(hashKey == null ? "" : hashKey.attributeName());
        names.add(rangeKey == null ? "" : rangeKey.attributeName());
        names.add(attribute == null ? "" : attribute.attributeName());
        names.add(indexHashKey == null ? "" : indexHashKey.attributeName());
        names.add(indexRangeKey == null ? "" : indexRangeKey.attributeName());
        for (String name : names) {
            if (!name.isEmpty()) {
                return name;
            }
        }
        if (property.length() > 1 && Character.isUpperCase(property.charAt(1))) {
            return property;
        }
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    private static Map<String, AttributeValue> key(Model model, Object hashKey, Object rangeKey) {
        Map<String, AttributeValue> key = new HashMap<>();
        key.put(model.hashKey.attribute, marshal(hashKey, model.hashKey.type));
        if (model.rangeKey != null) {
            key.put(model.rangeKey.attribute, marshal(rangeKey, model.rangeKey.type));
        }
        return key;
    }

    private static GetItemRequest getItemRequest(String table, Map<String, AttributeValue> key) {
        GetItemRequest request = new GetItemRequest();
        request.setTableName(table);
        for (Map.Entry<String, AttributeValue> entry : key.entrySet()) {
            request.addKeyEntry(entry.getKey(), entry.getValue());
        }
        return request;
    }

    private static Object get(Property property, Object object) {
        try {
            return property.getter.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new AmazonClientException("Unable to get property " + property.getter + ": " + e);
        }
    }

    private static AttributeValue marshal(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return new AttributeValue().withS((String) value);
        }
        if (value instanceof Boolean) {
            return new AttributeValue().withN((Boolean) value ? "1" : "0");
        }
        if (value instanceof Number) {
            return new AttributeValue().withN(new BigDecimal(value.toString()).toPlainString());
        }
        if (value instanceof List) {
            List<AttributeValue> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(marshal(element, typeArgument(type, 0)));
            }
            return new AttributeValue().withL(list);
        }
        if (value instanceof Map) {
            Map<String, AttributeValue> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), marshal(entry.getValue(), typeArgument(type, 1)));
            }
            return new AttributeValue().withM(map);
        }
        if (value.getClass().isAnnotationPresent(DynamoDBDocument.class)) {
            Map<String, AttributeValue> map = new HashMap<>();
            for (Property property : properties(value.getClass())) {
                Object propertyValue = get(property, value);
                if (propertyValue != null) {
                    map.put(property.attribute, marshal(propertyValue, property.type));
                }
            }
            return new AttributeValue().withM(map);
        }
        throw new AmazonClientException("Cannot marshall type " + type);
    }

    private static <T> T unmarshal(Class<T> clazz, Map<String, AttributeValue> item) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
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
        String number = value.getN() != null ? value.getN() : value.getS();
        if (raw == String.class) {
            return value.getS() != null ? value.getS() : value.getN();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return value.getBOOL() != null ? value.getBOOL() : "1".equals(value.getN());
        }
        if (raw == int.class || raw == Integer.class) {
            return new BigDecimal(number).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return new BigDecimal(number).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return new BigDecimal(number).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return new BigDecimal(number).floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return new BigDecimal(number).shortValue();
        }
        if (raw == BigDecimal.class) {
            return new BigDecimal(number);
        }
        if (raw == BigInteger.class) {
            return new BigDecimal(number).toBigInteger();
        }
        if (raw.isAssignableFrom(ArrayList.class) && value.getL() != null) {
            List<Object> list = new ArrayList<>();
            for (AttributeValue element : value.getL()) {
                list.add(unmarshal(element, typeArgument(type, 0)));
            }
            return list;
        }
        if (raw.isAssignableFrom(HashMap.class) && value.getM() != null) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, AttributeValue> entry : value.getM().entrySet()) {
                map.put(entry.getKey(), unmarshal(entry.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        if (raw.isAnnotationPresent(DynamoDBDocument.class) && value.getM() != null) {
            return unmarshal(raw, value.getM());
        }
        throw new AmazonClientException("Cannot unmarshall type " + type + " from " + value);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
