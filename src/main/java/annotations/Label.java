/*
 * A qualifier directly below TypeQualifier with one string element. The empty @Target forbids
 * writing it anywhere in source, and it is left out of printed types.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf(TypeQualifier.class)
@InvisibleQualifier
public @interface Label {

    String value() default "";
}
