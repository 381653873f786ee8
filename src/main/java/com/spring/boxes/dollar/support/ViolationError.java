/*
 * Turns a binding exception's field errors into ApiResult.Error entries of field name and default
 * message, keeping their order.
 */
package com.spring.boxes.dollar.support;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.validation.BindingResult;

public final class ViolationError {

    public static List<ApiResult.Error> getViolationErrors(Throwable ex) {
        // The throwable must also implement BindingResult, or this cast throws ClassCastException.
        return ((BindingResult) ex).getFieldErrors().stream()
                .map(e -> new ApiResult.Error(e.getField(), e.getDefaultMessage()))
                .collect(Collectors.toList());
    }
}
