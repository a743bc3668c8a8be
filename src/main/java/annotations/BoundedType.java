/*
 * Declares a Checker Framework qualifier that sits below both ValueRange and Label, so a value
 * carrying it fits wherever either of those is expected. It is the default for implicit lower
 * bounds, may be written only on explicit bounds, and stays hidden in printed types.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE_USE,
    ElementType.TYPE_PARAMETER,
})
@SubtypeOf({
    ValueRange.class,
    Label.class,
})
@DefaultFor(TypeUseLocation.LOWER_BOUND)
@TargetLocations({
    TypeUseLocation.EXPLICIT_LOWER_BOUND,
    TypeUseLocation.EXPLICIT_UPPER_BOUND,
})
@InvisibleQualifier
public @interface BoundedType {

}
