package app.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

import q9.a0_2;
import q9.e0_2;
import q9.e_2;

/**
 * Type-use qualifier below {@link NonNullTypeUse}, tied to string literals and lower bounds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@a0_2(LiteralKind.STRING)
@e0_2(NonNullTypeUse.class)
@e_2(TypeUseLocation.LOWER_BOUND)
public @interface LowerBoundTypeUse {

}
