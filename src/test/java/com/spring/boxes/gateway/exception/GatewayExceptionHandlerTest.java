/*
 * Unit tests call GatewayExceptionHandler directly on a mock exchange and read back the written
 * body. They cover a null error, an already committed response, and a bind exception with no field
 * errors.
 */
package com.spring.boxes.gateway.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.core.MethodParameter;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.bind.support.WebExchangeBindException;

class GatewayExceptionHandlerTest {

    private final GatewayExceptionHandler handler = new GatewayExceptionHandler();
    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh, uncommitted
     * exchange.
     */
    private final MockServerWebExchange exchange = MockServerWebExchange.from(MockServerHttpRequest.get("/"));
    /**
     * The BeanPropertyBindingResult has no errors recorded, so getFieldErrors returns an empty
     * list.
     */
    private final WebExchangeBindException bindException = new WebExchangeBindException(
            new MethodParameter(Object.class.getConstructors()[0], -1), new BeanPropertyBindingResult(this, "body"));

    @Test
    void nullErrorWritesFailure() {
        handler.handle(exchange, null).block();
        assertEquals(200, exchange.getResponse().getRawStatusCode());
        assertEquals("{\"status\":500,\"message\":\"failure\",\"data\":null,\"errors\":null}",
                exchange.getResponse().getBodyAsString().block());
    }

    @Test
    void committedResponsePassesErrorOn() {
        // Completing the response first commits it, so the handler is expected to pass the
        // original exception on as an error signal instead of writing a body.
        exchange.getResponse().setComplete().block();
        assertSame(bindException, assertThrows(Exception.class, () -> handler.handle(exchange, bindException).block()));
    }

    @Test
    void bindingWithoutFieldErrorsKeepsExceptionText() {
        handler.handle(exchange, bindException).block();
        assertEquals("{\"status\":500,\"message\":\"" + bindException.getMessage() + "\",\"data\":null,\"errors\":[]}",
                exchange.getResponse().getBodyAsString().block());
    }
}
