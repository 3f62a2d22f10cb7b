/*
 * Describes the "hierarchical-id" data type to the arc.dtype framework under type code 18.
 * HierarchicalId decides validity and parsing, and values are formatted with toString.
 */
package xpath;

import arc.dtype.HierarchicalId;
import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.DataType;

public class HierarchicalIdType extends DataType {

   public static final HierarchicalIdType INSTANCE = new HierarchicalIdType();

   /**
    * The type has no settings of its own, so the superclass check alone decides.
    */
   public boolean isSameType (DataType other) {
      if (!super.isSameType(other))
         return false;
      
      return true;
   }
   
   public String format (Object value) {
      return value.toString();
   }
   
   public int getTypeCode () {
      return 18;
   }
   
   public String getName () {
      return typeName();
   }
   
   public static String typeName () {
      return "hierarchical-id";
   }
   
   public boolean isValid (String value) {
      return HierarchicalId.isHierarchicalId(value);
   }
   
   public String getDescription () {
      return "A hierarchical identifier of the form N.N.N - arbitrary depth";
   }

   /**
    * A HierarchicalId passes through unchanged. Anything else goes through toString and then
    * HierarchicalId.parse, which declares ExNotHierarchicalId for bad text. A null value fails at
    * the toString call.
    */
   public Object parse (Object value) throws ExNotHierarchicalId {
      if (value instanceof HierarchicalId)
         return value;
      else
         return HierarchicalId.parse(value.toString());
   }
   
   public Class getValueClass () {
      return HierarchicalId.class;
   }
   
}
