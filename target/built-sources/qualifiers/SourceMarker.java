package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;
import q9.q_2;

/**
 * Role: source annotation marker.
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@e0_2({})
@q_2
public @interface SourceMarker {

}
