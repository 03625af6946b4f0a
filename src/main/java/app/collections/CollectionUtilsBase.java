/*
 * Empty abstract subclass of CollectionBase; it adds no members and cannot be instantiated.
 */
package app.collections;

import base.CollectionBase;

public abstract class CollectionUtilsBase extends CollectionBase {
}
