// Stand-in for MultiType 3.x (me.drakeet.multitype): first step of register(Class).to(...).withClassLinker(...).
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public class OneToManyFlow<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;

    OneToManyFlow(MultiTypeAdapter adapter, Class<? extends T> clazz) {
        this.adapter = adapter;
        this.clazz = clazz;
    }

    @SafeVarargs
    @NonNull
    public final OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders) {
        return new OneToManyEndpoint<>(adapter, clazz, binders);
    }
}
