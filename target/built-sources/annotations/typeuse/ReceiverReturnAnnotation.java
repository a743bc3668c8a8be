package annotations.typeuse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import annotations.qualifier.DefaultFor;
import annotations.qualifier.TypeQualifierMarker;

/**
 * Declares no SubtypeOf. It is marked with TypeQualifierMarker and listed by DefaultFor for
 * receivers and return types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@DefaultFor({TypeUseLocation.RECEIVER, TypeUseLocation.RETURN})
@TypeQualifierMarker
public @interface ReceiverReturnAnnotation {}
