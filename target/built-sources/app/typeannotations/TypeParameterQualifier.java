package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import q9.e0_2;
import q9.h_2;

/**
 * Takes an empty e0_2 list; q9.e_2 names the upper and lower bound locations together with
 * Void.class.
 */
@e0_2({})
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@q9.e_2(
        value = {
                TypeUseLocation.UPPER_BOUND,
                TypeUseLocation.LOWER_BOUND,
        },
        types = {
                Void.class
        }
)
@h_2
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeParameterQualifier { }
