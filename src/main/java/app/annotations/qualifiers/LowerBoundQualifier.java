/*
 * Declares a qualifier below BaseQualifier that is applied by default to lower bounds, so
 * unannotated wildcard and type-variable lower bounds receive it.
 */
package app.annotations.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(BaseQualifier.class)
@DefaultFor(TypeUseLocation.LOWER_BOUND)
public @interface LowerBoundQualifier {

}
