package app.qualifier;

import javax.annotation.Nonnull;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

/**
 * Decides how a type qualifier applies to a given value.
 */
public interface TypeQualifierValidator<A extends Annotation> {

	/**
	 * @param annotation the qualifier annotation
	 * @param value      the value to check
	 * @return how the qualifier applies to the value
	 */
	@Nonnull
	When a(@Nonnull A annotation, Object value);
}
