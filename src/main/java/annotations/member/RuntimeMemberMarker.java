/*
 * Defines a documented, runtime-retained annotation whose TypeQualifierDefault makes fields,
 * methods and parameters in its scope default to Nonnull.
 */
package annotations.member;

import javax.annotation.Nonnull;

import javax.annotation.meta.TypeQualifierDefault;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Nonnull
@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMemberMarker {

}
