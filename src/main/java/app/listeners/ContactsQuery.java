package app.listeners;

/**
 * The contact loader ContactsActivity creates once in its static initializer.
 */
public final class ContactsQuery {
}
