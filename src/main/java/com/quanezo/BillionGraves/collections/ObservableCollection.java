/*
 * Base class that keeps a set of listeners and calls collectionChanged on each of them whenever
 * notifyListeners runs.
 */
package com.quanezo.BillionGraves.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ObservableCollection {

    public interface ObservableCollectionListener {
        void collectionChanged(ObservableCollection observedCollection);
    }
    /**
     * A synchronized set: adding an equal listener twice keeps only one entry, and the call order
     * is unspecified.
     */
    protected Set<ObservableCollectionListener> listeners = Collections.synchronizedSet(new HashSet<ObservableCollectionListener>());

    public ObservableCollection() {
    }

    public void notifyListeners() {
        // Copying to an array first lets listeners add or remove themselves during the callbacks.
        ObservableCollectionListener[] snapshot = listeners.toArray(new ObservableCollectionListener[0]);
        for (ObservableCollectionListener listener : snapshot) {
            listener.collectionChanged(this);
        }
    }

    public void addListener(ObservableCollectionListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(ObservableCollectionListener listener) {
        listeners.remove(listener);
    }
}
