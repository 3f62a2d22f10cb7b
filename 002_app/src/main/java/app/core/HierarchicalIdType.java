package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.DataType;

  /**
   * Data type for hierarchical identifiers of the form N.N.N
   */
  public class HierarchicalIdType
    extends
      DataType
  {

    /**
     * The shared hierarchical identifier type instance.
     */
    public static final HierarchicalIdType INSTANCE =
      new HierarchicalIdType();

    /**
     * Does this represent the same type as is specified by the
     * given {@link DataType} reference?
     */
    public boolean sameAs( DataType that ) {
      if ( !super.sameAs( that ) ) {
        return false;
      }
      return true;
    }
    public String format( Object value ) {
      return value.toString();
    }
    public int typeId() {
      return 18;
    }
    public String getTypeName() {
      return typeName();
    }
    public static String typeName() {
      return "hierarchical-id";
    }
    public boolean isValid( String s ) {
      return HierarchicalId.isValid( s );
    }
    public String describe() {
      return "A hierarchical identifier of the form N.N.N - arbitrary depth";
    }
    public Object parse( Object v )
      throws HierarchicalId.ExNotHierarchicalId
    {
      if ( v instanceof HierarchicalId ) {
        return v;
      }
      return HierarchicalId.parse( v.toString() );
    }
    public Class javaType() {
      return HierarchicalId.class;
    }

  }
