/*
 * Type qualifier for Number values stating that they are not negative, with a nested validator
 * that judges constant values.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;

@TypeQualifier(applicableTo = Number.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NonNegative {
    When when() default When.ALWAYS;

    class NonNegativeChecker implements TypeQualifierValidator<NonNegative> {

        @Override
        public When forConstantValue(NonNegative nonNegative, Object value) {
            // Non-numbers, including null, never satisfy the qualifier.
            if (!(value instanceof Number))
                return When.NEVER;

            Number number = (Number) value;
            boolean negative = false;
            // Long, Double and Float are compared at full width. Integer, Short, Byte and any
            // other Number go through intValue. For example, Long -5 gives NEVER, while Integer 0
            // gives ALWAYS because zero is not below 0.
            if (number instanceof Long) {
                negative = number.longValue() < 0;
            } else if (number instanceof Double) {
                negative = number.doubleValue() < 0;
            } else if (number instanceof Float) {
                negative = number.floatValue() < 0;
            } else
                negative = number.intValue() < 0;

            if (negative) {
                return When.NEVER;
            }

            return When.ALWAYS;
        }
    }
}
