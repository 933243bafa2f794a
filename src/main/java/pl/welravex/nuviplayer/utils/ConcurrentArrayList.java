package pl.welravex.nuviplayer.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that the tracer thread and the main thread may read and change at once.
 */
public class ConcurrentArrayList<T> extends CopyOnWriteArrayList<T> {

    public ConcurrentArrayList() {
        super();
    }

    public ConcurrentArrayList(Collection<? extends T> collection) {
        super(collection);
    }

    /**
     * A copy of the current elements; later changes to this list do not reach it.
     */
    public List<T> getAll() {
        return new ArrayList<>(this);
    }
}
