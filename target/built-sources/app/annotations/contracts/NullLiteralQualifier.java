package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

import q9.a0_2;
import q9.e0_2;
import q9.e_2;
import q9.h_2;
import q9.q_2;

/**
 * Null 리터럴 검사 어노테이션
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@a0_2(LiteralKind.NULL)
@e0_2({})
@e_2(types = Void.class, value = TypeUseLocation.LOWER_BOUND)
@h_2
@q_2
public @interface NullLiteralQualifier {
}
