/*
 * A qualifier directly below TypeQualifier with one int element that defaults to 0. Unlike Label,
 * it may be written in source and appears in printed types.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE_USE,
    ElementType.TYPE_PARAMETER,
})
@SubtypeOf(TypeQualifier.class)
public @interface ValueRange {

    int value() default 0;
}
