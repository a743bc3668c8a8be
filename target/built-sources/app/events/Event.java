package app.events;

import com.google.firebase.components.d0_2;

public class Event<T> {

    private final Class<T> type;
    private final T payload;

    /**
     * Both arguments pass through d0_2.b before being stored. The final fields cannot be
     * reassigned after construction.
     */
    public Event(Class<T> type, T payload) {
        this.type = d0_2.b(type);
        this.payload = d0_2.b(payload);
    }

    public T getPayload() {
        return payload;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
