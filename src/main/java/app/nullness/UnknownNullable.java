/*
 * Nickname for Nonnull with when UNKNOWN, the same qualifier that UnknownNonnull applies.
 */
package app.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

import javax.annotation.meta.TypeQualifierNickname;

@Nonnull(when = When.UNKNOWN)
@TypeQualifierNickname
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface UnknownNullable {
}
