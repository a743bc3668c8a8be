package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

/**
 * Null 리터럴 검사 어노테이션
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@QualifierForLiterals(LiteralKind.NULL)
@SubtypeOf({})
@DefaultFor(types = Void.class, value = TypeUseLocation.LOWER_BOUND)
@DefaultQualifierInHierarchy
@InvisibleQualifier
public @interface NullLiteralQualifier {
}
