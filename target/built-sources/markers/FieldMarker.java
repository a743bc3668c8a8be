package markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Role: declaration annotation marker.
 *
 */
@h7.d_2
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface FieldMarker {

}
