// Stand-in for MultiType 3.x (me.drakeet.multitype): a RecyclerView adapter whose rows are made by the
// ItemViewBinder registered for each item's class. The list set by setItems is kept as given (not copied).
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private List<?> items;
    @NonNull
    final TypePool pool = new TypePool();

    public MultiTypeAdapter() {
        this.items = Collections.emptyList();
    }

    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        pool.unregister(clazz);
        pool.register(clazz, binder, null);
    }

    @NonNull
    public <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz) {
        pool.unregister(clazz);
        return new OneToManyFlow<>(this, clazz);
    }

    public void setItems(@NonNull List<?> items) {
        if (items == null) {
            throw new NullPointerException("items == null");
        }
        this.items = items;
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    @NonNull
    public TypePool getTypePool() {
        return pool;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int index = pool.firstIndexOf(item.getClass());
        if (index == -1) {
            throw new IllegalStateException("Have you registered the " + item.getClass().getName() + " type and its binder?");
        }
        ClassLinker linker = pool.getLinker(index);
        if (linker == null) {
            return index;
        }
        // One-to-many: the linker names the binder class; its registration among this class's is the type.
        Class<?> binderClass = linker.index(position, item);
        Class<?> itemClass = pool.getClass(index);
        for (int i = index; i < pool.size(); i++) {
            if (pool.getClass(i).equals(itemClass) && pool.getItemViewBinder(i).getClass().equals(binderClass)) {
                return i;
            }
        }
        throw new IllegalStateException(binderClass.getName() + " is not registered for " + itemClass.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewBinder binder = pool.getItemViewBinder(viewType);
        return binder.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    // Only the plain bind reaches the binder. MultiType's adapter also passes payloads and
    // forwards the recycle, attach and detach callbacks to it, and this stub never calls any of
    // them.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewBinder binder = pool.getItemViewBinder(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position));
    }
}
