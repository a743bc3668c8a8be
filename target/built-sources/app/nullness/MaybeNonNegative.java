package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import qualifier.QualifierAlias;

@NonNegative(when = When.MAYBE)
@QualifierAlias
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MaybeNonNegative {
}
