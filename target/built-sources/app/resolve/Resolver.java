package app.resolve;

import androidx.annotation.k1_2;

@k1_2
public interface Resolver {

    public <T> T resolve(Supplier<T> supplier);

    public interface Supplier<T> {

        public T get();
    }
}
