package app.annotation.meta;

import com.google.errorprone.annotations.Modifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import constraint.ModifierConstraint;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ModifierConstraint(modifier = Modifier.FINAL)
public @interface FinalField {
}
