// Stand-in for MultiType 3.x (me.drakeet.multitype): registers the binders of a one-to-many type with their linker.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public class OneToManyEndpoint<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;
    private final ItemViewBinder<T, ?>[] binders;

    OneToManyEndpoint(MultiTypeAdapter adapter, Class<? extends T> clazz, ItemViewBinder<T, ?>[] binders) {
        this.adapter = adapter;
        this.clazz = clazz;
        this.binders = binders;
    }

    public void withClassLinker(@NonNull final ClassLinker<T> linker) {
        for (ItemViewBinder<T, ?> binder : binders) {
            // MultiType wraps it in a Linker; this stub keeps the ClassLinker.
            adapter.pool.register(clazz, binder, linker);
        }
    }
}
