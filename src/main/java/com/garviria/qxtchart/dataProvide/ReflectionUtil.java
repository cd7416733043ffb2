package com.garviria.qxtchart.dataProvide;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtil {

    /**
     * The first type argument that clazz (or its nearest generic superclass) gives its superclass:
     * for new OKHttpCallback<QuoteData<KlineQuote>>() {} that is QuoteData<KlineQuote>.
     */
    public static Type getGenericFirstType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType)
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        throw new IllegalArgumentException(clazz + " has no type argument");
    }
}
