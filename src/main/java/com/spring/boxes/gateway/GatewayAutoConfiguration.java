/*
 * Registers a GatewayExceptionHandler bean to render gateway errors, unless the application
 * context already defines a bean of that type.
 */
package com.spring.boxes.gateway;

import com.spring.boxes.gateway.exception.GatewayExceptionHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GatewayAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public GatewayExceptionHandler gatewayExceptionHandler() {
        return new GatewayExceptionHandler();
    }
}
