package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import q9.e0_2;
import q9.f0_2;
import q9.h_2;
import q9.q_2;

/**
 * Label, TypeMarker and ValueRange name this type in their own annotations, so renaming it breaks
 * all three.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE_USE,
    ElementType.TYPE_PARAMETER,
})
@e0_2({
})
@f0_2({
    TypeUseLocation.EXPLICIT_LOWER_BOUND,
    TypeUseLocation.EXPLICIT_UPPER_BOUND,
})
@h_2
@q_2
public @interface TypeQualifier {

}
