package app.tags;

import com.google.errorprone.annotations.Modifier;

import g2.k_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation that is tied to the {@code final} modifier.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@k_2(modifier = Modifier.FINAL)
public @interface ImmutableField {

}
