/*
 * Nullness type qualifier with a When that defaults to ALWAYS, plus a validator for constant
 * values.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;

@TypeQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nonnull {
    When when() default When.ALWAYS;

    class NonnullChecker implements TypeQualifierValidator<Nonnull> {

        @Override
        public When forConstantValue(Nonnull nonnull, Object value) {
            // Only a null constant fails; any other object counts as non-null whatever its
            // content.
            if (value == null)
                return When.NEVER;

            return When.ALWAYS;
        }
    }
}
