package app.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source retention drops the annotation at compile time, so nothing sees it at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface HttpMethod {
    String GET = "GET";
    String SET = "SET";
    String ADD = "ADD";
    String REMOVE = "REMOVE";
    String REMOVE_ALL = "REMOVE_ALL";
}
