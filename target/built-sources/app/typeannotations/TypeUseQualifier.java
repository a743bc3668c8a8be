package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;

/**
 * Names TypeUseMarker in e0_2; the target is TYPE_USE only, so it cannot go on type parameters.
 */
@e0_2({TypeUseMarker.class})
@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeUseQualifier { }
