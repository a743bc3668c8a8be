package app.qualifier;

import e7.g_2;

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
	@g_2
	When a(@g_2 A annotation, Object value);
}
