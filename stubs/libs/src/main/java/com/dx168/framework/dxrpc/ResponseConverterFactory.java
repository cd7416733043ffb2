// Stand-in for the dx168 rpc ResponseConverterFactory (private, not served): its default converter
// parses a JSON body into the given type with Gson.
package com.dx168.framework.dxrpc;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ResponseConverterFactory {
    private static final Converter DEFAULT = new Converter();

    private ResponseConverterFactory() {
    }

    public static Converter getDefaultConverter() {
        return DEFAULT;
    }

    public static final class Converter {
        private final Gson gson = new Gson();

        public Object convert(Type type, String body) {
            return type == String.class ? body : gson.fromJson(body, type);
        }
    }
}
