package app.events;

/**
 * 이벤트 핸들러
 */
public interface EventHandler {

    /**
     * 이벤트 처리
     *
     * @param event 이벤트
     */
    void onEvent(Event<?> event);
}
