package annotations.target;

import annotations.meta.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@MetaAnnotation
public @interface TargetAnnotation {}
