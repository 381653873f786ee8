/*
 * Serializes any object to a JSON string through one shared Jackson mapper; serialization failures
 * escape unchecked through SneakyThrows.
 */
package com.spring.boxes.dollar;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

public final class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @SneakyThrows
    public static String toJSON(Object value) {
        return MAPPER.writeValueAsString(value);
    }
}
