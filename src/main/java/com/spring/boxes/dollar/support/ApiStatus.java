/*
 * Enumerates API status codes; FAILURE maps to 500.
 */
package com.spring.boxes.dollar.support;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ApiStatus {

    FAILURE(500);

    private final int status;
}
