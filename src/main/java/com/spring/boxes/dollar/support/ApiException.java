/*
 * Unchecked exception carrying an ApiStatus beside its message, read back through the
 * Lombok-generated getter.
 */
package com.spring.boxes.dollar.support;

import lombok.Getter;

@Getter
public class ApiException extends RuntimeException {

    private final ApiStatus status;

    public ApiException(ApiStatus status, String message) {
        super(message);
        this.status = status;
    }
}
