package base;

/** Stand-in for a Kotlin collections helper base class (here base.CollectionBase); it adds nothing. */
public abstract class CollectionBase {
}
