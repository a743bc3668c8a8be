package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import qualifier.QualifierKind;
import qualifier.QualifierValidator;

@QualifierKind
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nonnull {
    When when() default When.ALWAYS;

    class NonnullChecker implements QualifierValidator<Nonnull> {

        @Override
        public When check(Nonnull nonnull, Object value) {
            if (value == null)
                return When.NEVER;

            return When.ALWAYS;
        }
    }
}
