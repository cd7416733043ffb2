/*
 * Tests RxKt.filterApiError, which turns a Retrofit HttpException into an ApiException built from
 * the error body and lets everything else pass. errorOf wraps a status and JSON body into a
 * failing Flowable, runs it through the filter, checks that no value came out and returns the
 * first error. The cases are a body with code and message, a body without a code, and a non-HTTP
 * failure plus a plain value that both pass unchanged.
 */
package com.zenvora.qst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class FilterApiErrorTest {
    private static Throwable errorOf(int status, String body) {
        Flowable<Object> answer = Flowable.error(new HttpException(Response.error(status, ResponseBody.create(MediaType.parse("application/json"), body))));
        TestSubscriber<Object> subscriber = RxKt.filterApiError(answer).test();
        subscriber.assertNoValues();
        return subscriber.errors().get(0);
    }

    @Test
    public void anErrorAnswerBecomesAnApiExceptionWithTheServersCodeAndMessage() {
        Throwable error = errorOf(503, "{\"code\":\"503\",\"message\":\"交易会话已失效\"}");
        assertTrue(RxKt.isApiExcetion(error));
        assertEquals("503", ((ApiException) error).getCode());
        assertEquals("交易会话已失效", error.getMessage());
    }

    @Test
    public void anErrorAnswerWithoutACodeTakesTheHttpStatus() {
        // The body has msg but no code field, so the code must come from the 401 status.
        assertEquals("401", ((ApiException) errorOf(401, "{\"msg\":\"未登录\"}")).getCode());
    }

    @Test
    public void otherFailuresAndAnswersPassAsTheyAre() {
        IllegalStateException failure = new IllegalStateException("no network");
        RxKt.filterApiError(Flowable.error(failure)).test().assertError(failure);
        RxKt.filterApiError(Flowable.just("answer")).test().assertValue("answer");
    }
}
