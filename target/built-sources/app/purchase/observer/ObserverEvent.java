package app.purchase.observer;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.a_2;

/**
 * 관찰자 이벤트
 */
public class ObserverEvent extends a_2 {

    public ObserverEvent(ObserverData data) {
        super(data);
    }

    @Override
    public void b(a_2.a_3 listener) {
        // A null listener is skipped silently instead of causing an exception.
        if (listener != null) {
            listener.b(a());
        }
    }
}
