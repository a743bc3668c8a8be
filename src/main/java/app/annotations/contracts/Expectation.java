/*
 * Declares a repeatable conditional postcondition for methods and constructors: once the method
 * returns the given boolean, each listed expression carries ExemptQualifier. It is kept at runtime
 * and inherited by overriding methods.
 */
package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;

/**
 * 계약 조건 어노테이션
 * <code>expression()</code> 표현식과 <code>result()</code> 결과를 지정.
 */
@Documented
@Repeatable(Expectation.ExpectationList.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@ConditionalPostconditionAnnotation(qualifier = ExemptQualifier.class)
@InheritedAnnotation
public @interface Expectation {

    // Expressions that gain the qualifier after the method returns.
    String[] expression();

    // Return value for which the postcondition holds; with false it applies only after a false
    // return.
    boolean result();

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @ConditionalPostconditionAnnotation(qualifier = ExemptQualifier.class)
    @InheritedAnnotation
    @interface ExpectationList {

        Expectation[] value();

    }

}
