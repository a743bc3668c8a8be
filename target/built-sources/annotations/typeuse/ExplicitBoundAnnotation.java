package annotations.typeuse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import annotations.qualifier.DefaultFor;
import annotations.qualifier.SubtypeOf;

/**
 * Declared a subtype of NullLiteralAnnotation and listed by DefaultFor for explicit lower and
 * upper bounds; RUNTIME retention keeps it visible to reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(NullLiteralAnnotation.class)
@DefaultFor({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface ExplicitBoundAnnotation {}
