package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.c_2;
import q9.p_2;

/**
 * 계약 조건 어노테이션
 * <code>expression()</code> 표현식과 <code>result()</code> 결과를 지정.
 */
@Documented
@Repeatable(Expectation.ExpectationList.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@c_2(qualifier = ExemptQualifier.class)
@p_2
public @interface Expectation {

    // Neither expression nor result has a default, so every use must give both.
    String[] expression();

    boolean result();

    // Repeated Expectation annotations are collected here. Keep its retention and targets in line
    // with Expectation, or repeating it stops compiling.
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @c_2(qualifier = ExemptQualifier.class)
    @p_2
    @interface ExpectationList {

        Expectation[] value();

    }

}
