/*
 * Four-valued answer type: fromBoolean maps true and false to YES and NO, isYes tests for YES, and
 * isUnresolved holds only for MAYBE and UNKNOWN.
 */
package xpath;

public enum TriState {

   YES, NO, MAYBE, UNKNOWN;
   
   public static TriState[] valuesCopy () {
      return (TriState[])TriState.values().clone();
   }
   
   public static TriState fromBoolean (boolean b) {
      return b ? YES : NO;
   }

   public boolean isYes () {
      return equals(YES);
   }
   
   public boolean isUnresolved () {
      switch (this) {
         case MAYBE:
         case UNKNOWN:
            return true;
         default:
            return false;
      }
   }

}
