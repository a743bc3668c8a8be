package annotations.misc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;
import q9.h_2;
import q9.q_2;

/**
 * Role: source annotation marker.
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e0_2({})
@h_2
@q_2
public @interface TypeUseSourceMarker {

}
