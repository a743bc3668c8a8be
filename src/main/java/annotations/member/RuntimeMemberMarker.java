package annotations.member;

import javax.annotation.Nonnull;

import app.qualifier.d_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection read this marker wherever it is applied.
 */
@Nonnull
@d_2({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMemberMarker {

}
