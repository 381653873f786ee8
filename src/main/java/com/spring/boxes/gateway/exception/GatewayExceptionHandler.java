/*
 * Turns exceptions from gateway request handling into JSON bodies written straight to the
 * response. handle gives up on committed responses, then branches: null gives a generic failure, a
 * WebExchangeBindException gives a failure with its violation errors, and an ApiException gives a
 * result carrying its own status and message. These three write HTTP 200 with UTF-8 JSON, so
 * clients read the outcome from the body. Other exceptions go back as Mono.error for later
 * handlers.
 */
package com.spring.boxes.gateway.exception;

import com.spring.boxes.dollar.CollectionUtils;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.ApiException;
import com.spring.boxes.dollar.support.ApiResult;
import com.spring.boxes.dollar.support.ViolationError;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.web.reactive.error.ErrorWebExceptionHandler;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.bind.support.WebExchangeBindException;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * spring.cloud.gateway 异常处理器
 *  要比 -1(DefaultErrorWebExceptionHandler) 更优先
 */
@Slf4j
@Order(Integer.MIN_VALUE)
public class GatewayExceptionHandler implements ErrorWebExceptionHandler {

    @Override
    public Mono<Void> handle(ServerWebExchange exchange, Throwable ex) {
        ServerHttpResponse response = exchange.getResponse();
        // Read before any branch sets it; may be null when no status was set yet, which the final
        // branch checks.
        HttpStatus status = response.getStatusCode();
        // 如果已经渲染过,直接抛出
        if (response.isCommitted()) {
            // A committed response can no longer take headers or a body, so the error is passed on
            // unchanged.
            return Mono.error(ex);
        }

        if (Objects.isNull(ex)) { // 应用异常
            response.setStatusCode(HttpStatus.OK);
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON_UTF8);
            String value = JSONUtils.toJSON(ApiResult.failure());
            log.info("[异常机制] 应用异常! 结果:{}", value);
            // Bytes are UTF-8 to match the charset in the content type header.
            DataBuffer buffer = response.bufferFactory().wrap(value.getBytes(StandardCharsets.UTF_8));
            return response.writeWith(Flux.just(buffer));
        }

        String originPath = exchange.getRequest().getPath().value();
        log.info("[异常机制] originPath:{} status:{} message:{}", originPath, status, ex.getLocalizedMessage());

        if (ex instanceof WebExchangeBindException) { // 验证框架异常
            ApiResult<Object> result = ApiResult.failure(ex.getLocalizedMessage());
            // If this list is non-empty, its first entry's message replaces the exception message
            // as the top-level message; with no errors the exception message stays.
            List<ApiResult.Error> errors = ViolationError.getViolationErrors(ex);
            result.setErrors(errors);
            if(CollectionUtils.isNotEmpty(errors)) {
                result.setMessage(result.getErrors().get(0).getMessage());
            }
            response.setStatusCode(HttpStatus.OK);
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON_UTF8);
            String value = JSONUtils.toJSON(result);
            log.info("[异常机制] 应用异常! 结果:{}", value);
            DataBuffer buffer = response.bufferFactory().wrap(value.getBytes(StandardCharsets.UTF_8));
            return response.writeWith(Flux.just(buffer));

        } else if (ex instanceof ApiException) { // 应用异常
            log.info("[异常机制] 应用异常! originPath:{}", originPath);
            // The body's status code comes from the ApiException's status object, not from HTTP,
            // which stays 200.
            ApiResult<Object> result = new ApiResult<>(((ApiException)ex).getStatus().getStatus(), ex.getLocalizedMessage());
            response.setStatusCode(HttpStatus.OK);
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON_UTF8);
            String value = JSONUtils.toJSON(result);
            log.info("[异常机制] 应用异常! 结果:{}", value);
            DataBuffer buffer = response.bufferFactory().wrap(value.getBytes(StandardCharsets.UTF_8));
            return response.writeWith(Flux.just(buffer));
        } else if (!Objects.isNull(status) && !status.is5xxServerError()) {
            log.info("[异常机制] [其他异常] originPath:{} status:{} message:{}", originPath, status, ex.getLocalizedMessage());
            // 使用spring的异常处理机制
            return Mono.error(ex);
        }

        // server程序内部异常, 向上抛出
        return Mono.error(ex);
    }
}
