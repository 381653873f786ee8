/*
 * Response envelope holding a numeric status, a message, an optional payload and a list of
 * per-field errors. The failure factories set only status and message, so data and errors stay
 * null until set. The no-argument factory uses the message failure, and both take status 500 from
 * ApiStatus.FAILURE.
 */
package com.spring.boxes.dollar.support;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
public class ApiResult<T> {

    private int status;
    private String message;
    private T data;
    private List<Error> errors;

    public ApiResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public static <T> ApiResult<T> failure() {
        return failure("failure");
    }

    public static <T> ApiResult<T> failure(String message) {
        return new ApiResult<>(ApiStatus.FAILURE.getStatus(), message);
    }

    @Data
    @AllArgsConstructor
    public static class Error {
        private String field;
        private String message;
    }
}
