/*
 * Declares a type-use qualifier under TypeTarget that may appear only on receivers, parameters and
 * return types.
 */
package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@SubtypeOf(TypeTarget.class)
@TargetLocations({
        TypeUseLocation.RECEIVER,
        TypeUseLocation.PARAMETER,
        TypeUseLocation.RETURN
})
public @interface ResultIndex {
    // Integer argument of the qualifier; -1 is used when the annotation is written without one.
    int value() default -1;
}
