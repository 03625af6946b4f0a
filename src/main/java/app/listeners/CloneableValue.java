/*
 * Holds an object and a text; clone() returns a shallow copy from Object.clone, or null if that
 * throws.
 */
package app.listeners;

public final class CloneableValue implements Cloneable {
   public Object value;
   public String text = "";

   @Override
   public final Object clone() {
      CloneableValue copy;
      try {
         copy = (CloneableValue)super.clone();
      } catch (CloneNotSupportedException e) {
         copy = null;
      }

      return copy;
   }
}
