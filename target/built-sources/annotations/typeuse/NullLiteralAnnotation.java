package annotations.typeuse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

import annotations.qualifier.DefaultLocation;
import annotations.qualifier.HierarchyRoot;
import annotations.qualifier.ImplicitLiteral;
import annotations.qualifier.SubtypeOf;

/**
 * SubtypeOf({}) gives no supertype, matching HierarchyRoot. ExplicitBoundAnnotation names this
 * type as its supertype, so a rename must update it there too.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ImplicitLiteral(LiteralKind.NULL)
@SubtypeOf({})
@DefaultLocation(TypeUseLocation.LOWER_BOUND)
@HierarchyRoot
public @interface NullLiteralAnnotation {}
