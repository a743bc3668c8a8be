package app.events;

import java.util.concurrent.Executor;

/**
 * 이벤트 버스
 */
public interface EventBus {

    /**
     * 이벤트 구독
     *
     * @param type    유형
     * @param executor 실행기
     * @param handler 핸들러
     * @param <T> T
     */
    <T> void subscribe(Class<T> type, Executor executor, EventListener<? super T> handler);

    /**
     * 구독 해지
     *
     * @param type 유형
     * @param handler 핸들러
     * @param <T> T
     */
    <T> void unsubscribe(Class<T> type, EventListener<? super T> handler);

    /**
     * 실행기 없이 이벤트 구독.
     *
     * @param type    유형
     * @param handler 핸들러
     * @param <T>     T
     */
    <T> void subscribeDirect(Class<T> type, EventListener<? super T> handler);
}
