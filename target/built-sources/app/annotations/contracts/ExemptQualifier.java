package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;
import q9.q_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@e0_2(NullLiteralQualifier.class)
@q_2
public @interface ExemptQualifier {
}
