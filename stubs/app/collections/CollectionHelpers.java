package app.collections;

/** Stand-in for a link of Kotlin's collections helper class chain (here app.collections.CollectionHelpers); it adds nothing. */
public abstract class CollectionHelpers extends CollectionUtilsBase {
}
