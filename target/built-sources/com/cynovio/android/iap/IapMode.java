package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation is dropped at compile time. The string constants stay
 * usable at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IapMode {
    /**
     * 테스트 모드
     */
    String TEST = "Test";

    /**
     * 프로모션 모드
     */
    String PROMO = "Promo";
}
