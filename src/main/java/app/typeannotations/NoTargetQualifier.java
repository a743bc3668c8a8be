/*
 * A Checker Framework qualifier below TypeUseQualifier. The empty @Target allows it on no
 * declaration or type use, so it works only as its hierarchy's default, hidden from messages by
 * @InvisibleQualifier.
 */
package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

@SubtypeOf({TypeUseQualifier.class})
@Target({})
@DefaultQualifierInHierarchy
@InvisibleQualifier
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoTargetQualifier { }
