/*
 * String qualifier that demands a whole-string match against a regular expression, with a
 * validator that checks constant values.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;

@TypeQualifier(applicableTo = String.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PatternMatch {
    /**
     * The pattern itself is marked RegExPattern, so tools can check that it compiles.
     */
    @RegExPattern
    String value();

    /**
     * Bit mask of java.util.regex.Pattern flags such as CASE_INSENSITIVE; 0 means no flags.
     */
    int flags() default 0;

    class PatternChecker implements TypeQualifierValidator<PatternMatch> {
        @Override
        public When forConstantValue(PatternMatch patternMatch, Object value) {
            String newPattern = patternMatch.value();
            int newPatternFlag = patternMatch.flags();

            Pattern pattern = Pattern.compile(newPattern, newPatternFlag);
            Matcher matcher = pattern.matcher((String) value);

            // matches() needs the entire string to fit: pattern [0-9]+ gives ALWAYS for "123" but
            // NEVER for "12a".
            boolean matched = matcher.matches();
            if (matched) {
                return When.ALWAYS;
            }

            return When.NEVER;
        }
    }
}
