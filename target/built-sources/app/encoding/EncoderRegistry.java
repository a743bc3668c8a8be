package app.encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.d_2;
import com.google.firebase.encoders.f_2;

/**
 * 인코딩을 위한 레지스터를 저장하고 관리하는 클래스
 *
 * @param <T> T
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {

    /**
     * 타입과 입출력을 지정할래, f_2 인터페이스를 구현 해야 함.
     *
     * @param clazz   clazz
     * @param encoder encoder
     * @param <U>     U
     * @return EncoderRegistry
     */
    @NonNull
    <U> T registerEncoder(@NonNull Class<U> clazz, @NonNull f_2<? super U> encoder);

    /**
     * 타입과 입출력을 지정할래, d_2 인터페이스를 구현 해야 함.
     *
     * @param clazz   clazz
     * @param encoder encoder
     * @param <U>     U
     * @return EncoderRegistry
     */
    @NonNull
    <U> T registerValueEncoder(@NonNull Class<U> clazz, @NonNull d_2<? super U> encoder);
}
