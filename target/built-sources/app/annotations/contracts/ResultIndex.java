package app.annotations.contracts;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import q9.e0_2;
import q9.f0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@e0_2(TypeTarget.class)
@f0_2({
        TypeUseLocation.RECEIVER,
        TypeUseLocation.PARAMETER,
        TypeUseLocation.RETURN
})
public @interface ResultIndex {
    // An annotation written without a value carries -1, so -1 is the unset case.
    int value() default -1;
}
