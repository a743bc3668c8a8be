package app.binding2;

import meta.AnnotationMarker;
import meta.QualifierArgument;
import meta.QualifierBinding;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime and repeatable. Several uses on one element are stored in a BindingsContainer.
 */
@AnnotationMarker
@QualifierBinding(qualifier = BoundQualifier.class)
@Repeatable(Bindings.BindingsContainer.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Bindings {
    // Required, because fields has no default and every use must list it.
    @QualifierArgument("value")
    String[] fields();

    // When left out, value is the single entry "this".
    String[] value() default "this";


    /**
     * Holds several {@link Bindings} annotations on the same element.
     */
    @AnnotationMarker
    @QualifierBinding(qualifier = BoundQualifier.class)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface BindingsContainer {
        Bindings[] value();
    }
}
