/*
 * Keeps at most one value, loaded by index through the subclass's load and written back through
 * store on flush; index -1 means nothing is held, and fetch, clear and flush lock on the instance.
 */
package de.garrodex.gw2workbench.helper;

public abstract class CachedValue<T> {
    private int index;
    private T value;

    public CachedValue() {
        this.index = -1;
    }

    public abstract T load(int i);

    public abstract void store(int i, T t);

    public synchronized void fetch(int index) {
        clear();
        this.value = load(index);
        this.index = index;
    }

    public synchronized boolean clear() {
        boolean wasSet;
        if (this.value != null) {
            this.index = -1;
            this.value = null;
            wasSet = true;
        } else {
            wasSet = false;
        }
        return wasSet;
    }

    public T getValue() {
        return this.value;
    }

    public synchronized void flush() {
        // A null value is never stored, and both fields are reset so a repeated flush does
        // nothing.
        if (this.value != null && this.index >= 0) {
            store(index, value);
            this.value = null;
            this.index = -1;
        }
    }
}
