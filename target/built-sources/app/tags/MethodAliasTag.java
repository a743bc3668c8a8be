package app.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-retained method tag holding a list of aliases.
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodAliasTag {

	/**
	 * Aliases are kept in the class file only and cannot be read through reflection at runtime.
	 */
	String[] value();
}
