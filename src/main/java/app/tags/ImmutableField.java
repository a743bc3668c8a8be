package app.tags;

import com.google.errorprone.annotations.Modifier;

import com.google.errorprone.annotations.RequiredModifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation that is tied to the {@code final} modifier.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@RequiredModifiers(modifier = Modifier.FINAL)
public @interface ImmutableField {

}
