package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import q9.e0_2;
import q9.f0_2;
import q9.q_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE_USE,
    ElementType.TYPE_PARAMETER,
})
@e0_2({
    // These class literals tie this annotation to ValueRange and Label, so renaming or removing
    // either breaks compilation here.
    ValueRange.class,
    Label.class,
})
@q9.e_2(TypeUseLocation.LOWER_BOUND)
@f0_2({
    TypeUseLocation.EXPLICIT_LOWER_BOUND,
    TypeUseLocation.EXPLICIT_UPPER_BOUND,
})
@q_2
public @interface BoundedType {

}
