/*
 * Nickname over CharSequenceCheck, tagged RegEx, that marks strings meant to be regular
 * expressions. Its validator tries to compile constant values.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.TypeQualifierValidator;

@CharSequenceCheck("RegEx")
@TypeQualifierNickname
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RegExPattern {
    When when() default When.ALWAYS;

    class RegExChecker implements TypeQualifierValidator<RegExPattern> {

        @Override
        public When forConstantValue(RegExPattern regExPattern, Object value) {
            // Null and non-String values fail at once.
            if (!(value instanceof String))
                return When.NEVER;

            try {
                // Compilation is the test: "[a-z" throws PatternSyntaxException and gives NEVER,
                // while "[a-z]+" gives ALWAYS.
                Pattern.compile((String) value);
            } catch (PatternSyntaxException ex) {
                return When.NEVER;
            }

            return When.ALWAYS;
        }
    }
}
