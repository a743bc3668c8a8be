/*
 * Declares a Checker Framework qualifier below NullLiteralQualifier that cannot be written on any
 * source element and is hidden from printed types.
 */
package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf(NullLiteralQualifier.class)
@InvisibleQualifier
public @interface ExemptQualifier {
}
