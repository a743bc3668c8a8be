package app.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-retained method tag holding a list of names.
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodNameTag {

	/**
	 * Names attached to the method are kept in the class file but are not readable through
	 * reflection at runtime.
	 */
	String[] value();
}
