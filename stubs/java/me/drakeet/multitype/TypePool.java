// Stand-in for MultiType 3.x (me.drakeet.multitype): the registered item classes, their binders and linkers.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TypePool {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private final List<ClassLinker<?>> linkers = new ArrayList<>();

    void register(Class<?> clazz, ItemViewBinder<?, ?> binder, ClassLinker<?> linker) {
        classes.add(clazz);
        binders.add(binder);
        linkers.add(linker);
    }

    /** Drops an earlier one-to-one registration of the class, as registering it again replaces it. */
    void unregister(Class<?> clazz) {
        // Unlike MultiType, whose unregister returns whether any entry was removed, this stub
        // returns nothing.
        for (int i = classes.size() - 1; i >= 0; i--) {
            if (classes.get(i).equals(clazz)) {
                classes.remove(i);
                binders.remove(i);
                linkers.remove(i);
            }
        }
    }

    /** First index registered for exactly this class, else for a super type of it, else -1. */
    int firstIndexOf(@NonNull Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    Class<?> getClass(int index) {
        return classes.get(index);
    }

    ClassLinker<?> getLinker(int index) {
        return linkers.get(index);
    }

    int size() {
        return classes.size();
    }

    @NonNull
    public ItemViewBinder<?, ?> getItemViewBinder(int index) {
        return binders.get(index);
    }
}
