// Stand-in for the dx168 Retrofit router (private, not served): creates a service whose methods
// marked @Scope(baseUrl = "name") call the base URL registered under that name (read at each call);
// the other methods call the given Retrofit's own base URL.
package com.dx168.retrofit.router;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

public final class RetrofitRouter {
    private final Retrofit retrofit;
    private final Map<String, String> baseUrls;

    public RetrofitRouter(Retrofit retrofit, Map<String, String> baseUrls) {
        this.retrofit = retrofit;
        this.baseUrls = baseUrls;
    }

    public <T> T create(final Class<T> service) {
        final T byDefault = retrofit.create(service);
        final Map<String, T> byBaseUrl = new ConcurrentHashMap<>();
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Scope scope = method.getAnnotation(Scope.class);
                Object target = byDefault;
                if (scope != null) {
                    String baseUrl = baseUrls.get(scope.baseUrl());
                    if (baseUrl == null) {
                        throw new IllegalStateException("No base URL registered for scope " + scope.baseUrl());
                    }
                    T scoped = byBaseUrl.get(baseUrl);
                    if (scoped == null) {
                        scoped = retrofit.newBuilder().baseUrl(baseUrl).build().create(service);
                        byBaseUrl.put(baseUrl, scoped);
                    }
                    target = scoped;
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
    }
}
