/*
 * Declares a precondition for methods and constructors: each expression in value must carry
 * ExemptQualifier before the call. Unlike Specs, it is neither repeatable nor marked inherited.
 */
package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PreconditionAnnotation;

/**
 * 메소드/생성자에 문자열 표현식 목록을 지정하는 어노테이션.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@PreconditionAnnotation(qualifier = ExemptQualifier.class)
public @interface Spec {

    String[] value();

}
