/*
 * Test web application whose endpoints each provoke one error path: an invalid validated POST
 * body, an ApiException, and a plain runtime exception. Together they let the tests set the custom
 * error handling against Spring's default error response.
 */
package com.spring.boxes.example;

import com.spring.boxes.dollar.support.ApiException;
import com.spring.boxes.dollar.support.ApiStatus;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The body is empty on purpose; a User with a blank name or an age below 18 fails validation
     * before this method runs.
     */
    @PostMapping("/users")
    public void create(@Valid @RequestBody User user) {
    }

    @GetMapping("/api-error")
    public void apiError() {
        throw new ApiException(ApiStatus.FAILURE, "user not found");
    }

    @GetMapping("/other-error")
    public void otherError() {
        // Thrown as an IllegalStateException rather than an ApiException, so the test can check
        // that it ends in Spring's default 5xx error body.
        throw new IllegalStateException("boom");
    }

    @Data
    public static class User {
        @NotBlank
        private String name;
        @Min(18)
        private int age;
    }
}
