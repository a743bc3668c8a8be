package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;

/**
 * Takes an empty SubtypeOf list; DefaultFor names the upper and lower bound locations together with
 * Void.class.
 */
@SubtypeOf({})
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@DefaultFor(
        value = {
                TypeUseLocation.UPPER_BOUND,
                TypeUseLocation.LOWER_BOUND,
        },
        types = {
                Void.class
        }
)
@DefaultQualifierInHierarchy
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeParameterQualifier { }
