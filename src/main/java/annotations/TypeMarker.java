/*
 * A polymorphic qualifier for the hierarchy topped by TypeQualifier. At each use the checker
 * substitutes one concrete qualifier from that hierarchy for it.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE_USE,
    ElementType.TYPE_PARAMETER,
})
@PolymorphicQualifier(TypeQualifier.class)
public @interface TypeMarker {
}
