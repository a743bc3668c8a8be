/*
 * Nickname annotation standing for the WhenAlways qualifier with when ALWAYS, retained at runtime
 * for tools that read qualifiers.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifierNickname;

@WhenAlways(when = When.ALWAYS)
@TypeQualifierNickname
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AlwaysNonnull {
}
