package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;

/**
 * Passes TopTypeAnnotation to e0_2; runtime retention keeps this annotation readable through
 * reflection.
 */
@e0_2({
        TopTypeAnnotation.class
})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeAnnotation {
}
