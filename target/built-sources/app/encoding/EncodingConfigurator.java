package app.encoding;

import androidx.annotation.NonNull;

/**
 * 인코딩 설정 클래스
 */
public interface EncodingConfigurator {

    /**
     * 인코딩 설정.
     *
     * @param registry 레지스트리
     */
    void configure(@NonNull EncoderRegistry<?> registry);

}
