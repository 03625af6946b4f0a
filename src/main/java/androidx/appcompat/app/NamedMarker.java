package androidx.appcompat.app;

/** A named marker object (the coroutine code's CLOSED_EMPTY); it prints as its name. */
public final class NamedMarker {

    public final int id;
    public final Object name;

    public NamedMarker(int id, Object name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final String toString() {
        return String.valueOf(name);
    }
}
