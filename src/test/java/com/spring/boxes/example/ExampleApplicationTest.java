/*
 * Integration tests drive the example application through a WebTestClient and an isolated context
 * runner. They check three things. GatewayExceptionHandler is registered next to Spring's default
 * handler and gives way to a user-defined bean. Validation and ApiException failures come back as
 * HTTP 200 with status 500 in the JSON body. Other exceptions keep the default 5xx response.
 */
package com.spring.boxes.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.jayway.jsonpath.JsonPath;
import com.spring.boxes.gateway.exception.GatewayExceptionHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.reactive.error.DefaultErrorWebExceptionHandler;
import org.springframework.boot.test.autoconfigure.web.reactive.AutoConfigureWebTestClient;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

@SpringBootTest
@AutoConfigureWebTestClient
class ExampleApplicationTest {

    @Autowired
    private WebTestClient client;

    @Test
    void handlerRegistersBesideDefaultOneAndYieldsToOwnBean() {
        ReactiveWebApplicationContextRunner runner = new ReactiveWebApplicationContextRunner()
                .withUserConfiguration(ExampleApplication.class);
        // Without a user bean the context holds exactly one of each handler, so the two handlers
        // coexist.
        runner.run(context -> assertThat(context).hasSingleBean(GatewayExceptionHandler.class)
                .hasSingleBean(DefaultErrorWebExceptionHandler.class));
        GatewayExceptionHandler own = new GatewayExceptionHandler();
        // A registered instance of its own must replace the auto-configured one, which the test
        // proves by identity rather than by type.
        runner.withBean(GatewayExceptionHandler.class, () -> own)
                .run(context -> assertThat(context).getBean(GatewayExceptionHandler.class).isSameAs(own));
    }

    @Test
    void invalidBodyGivesFieldErrors() {
        client.post().uri("/users").contentType(MediaType.APPLICATION_JSON)
                .bodyValue("{\"name\":\"\",\"age\":3}").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.status").isEqualTo(500)
                .jsonPath("$.errors[?(@.field=='name')].message").isEqualTo("must not be blank")
                .jsonPath("$.errors[?(@.field=='age')].message").isEqualTo("must be greater than or equal to 18")
                .consumeWith(result -> {
                    String json = new String(result.getResponseBody());
                    // The top-level message must equal the first field error's message; the cast
                    // selects the String overload of assertThat.
                    assertThat((String) JsonPath.read(json, "$.message")).isEqualTo(JsonPath.read(json, "$.errors[0].message"));
                });
    }

    @Test
    void apiExceptionGivesItsStatus() {
        client.get().uri("/api-error").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.status").isEqualTo(500)
                .jsonPath("$.message").isEqualTo("user not found");
    }

    @Test
    void otherExceptionGoesToDefaultHandling() {
        client.get().uri("/other-error").exchange()
                .expectStatus().is5xxServerError()
                .expectBody()
                .jsonPath("$.path").isEqualTo("/other-error");
    }
}
