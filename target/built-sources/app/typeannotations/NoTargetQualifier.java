package app.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import q9.e0_2;
import q9.h_2;
import q9.q_2;

@e0_2({TypeUseQualifier.class})
@Target({})
@h_2
@q_2
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoTargetQualifier { }
