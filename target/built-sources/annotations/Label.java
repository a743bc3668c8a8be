package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;
import q9.q_2;

/**
 * An empty target list means this cannot annotate any declaration or type use directly.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@e0_2(TypeQualifier.class)
@q_2
public @interface Label {

    String value() default "";
}
