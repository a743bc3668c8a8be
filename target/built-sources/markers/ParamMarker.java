package markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Allowed only on parameters, methods and fields. Default CLASS retention hides it from
 * reflection.
 */
@h7.d_2
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface ParamMarker {

}
