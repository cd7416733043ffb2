// Stand-in for the dx168 Retrofit router (private, not served): names the base URL that a service
// method's calls go to (see RetrofitRouter).
package com.dx168.retrofit.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Scope {
    String baseUrl();
}
