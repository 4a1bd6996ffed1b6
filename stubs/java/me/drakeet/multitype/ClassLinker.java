// Stand-in for MultiType 3.x (me.drakeet.multitype): picks the binder class for an item of a one-to-many type.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public interface ClassLinker<T> {
    @NonNull
    Class<? extends ItemViewBinder<T, ?>> index(int position, @NonNull T t);
}
