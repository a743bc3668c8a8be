/*
 * Declares a repeatable postcondition for methods and constructors: after the call returns, each
 * expression in value carries ExemptQualifier. It is kept at runtime and inherited by overriding
 * methods.
 */
package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

/**
 * 메소드/생성자에 반복 지정 가능한 문자열 표현식 목록 어노테이션.
 */
@Documented
@Repeatable(Specs.SpecList.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@InheritedAnnotation
@PostconditionAnnotation(qualifier = ExemptQualifier.class)
public @interface Specs {

    String[] value();

    // Container that @Repeatable requires; it carries the same postcondition and inheritance marks
    // so that repeated Specs uses keep their meaning.
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = ExemptQualifier.class)
    @interface SpecList {

        Specs[] value();

    }

}
