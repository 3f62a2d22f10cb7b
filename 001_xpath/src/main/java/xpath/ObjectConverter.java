package xpath;

import app.core.GlobMatcher;

import arc.dtype.HierarchicalId;
import arc.utils.DateTime;

import java.util.Collection;
import java.util.Date;
import java.util.regex.Pattern;

/** Utilities for casting and converting between types.
 */
public class ObjectConverter {
    /**
     * Cast/Convert <code>value</code> to specified type <code>type</code> by
     * converting numerics and parsing strings.
     *
     * @param value     the source value. 
     * @param type      the prototype providing the target type.
     * @return          the source value as an object of the target type.
     */
    public static Object cast(Object value, Object type) {
        Object result = convert(value, type);
        if(result == null)
            throw new ClassCastException("Cannot cast " + value.getClass() + " to " + type.getClass());
        return result;
    }
    
    /**
     * Convert <code>value</code> to specified type <code>type</code> by
     * converting numerics and parsing strings.
     *
     * @param value     the source value. 
     * @param type      the prototype providing the target type.
     * @return          the source value as an object of the target type, or null on conversion error.
     */
    public static Object convert(Object value, Object type) {
        // Conversion not needed?
        if(value.getClass().isInstance(type))
            return value;
        
        // String
        if(type instanceof String || type instanceof Pattern) 
            return value.toString();
            
        // Collection
        if((type instanceof Collection) && (value instanceof String))
            return GlobMatcher.tokenize(value.toString());
        
        // Number
        if(type instanceof Number) {
            // Number to Number
            if(value instanceof Number) {
                Number number = (Number)value;
                Number converted = convertNumber(number, (Number)type);
                return (converted == null) ? number : converted;
            }           
            // String to Number
            if(value instanceof String) {
                String s = (String) value;
                try {
                    if(type instanceof Byte) return new Byte(Byte.parseByte(s));
                    if(type instanceof Short) return new Short(Short.parseShort(s));
                    if(type instanceof Integer) return new Integer(Integer.parseInt(s));
                    if(type instanceof Long) return new Long(Long.parseLong(s));
                    if(type instanceof Float) return new Float(Float.parseFloat(s));
                    if(type instanceof Double) return new Double(Double.parseDouble(s));
                }
                catch(Throwable t) { return null; }
            }
            // Date to long (!!)
            if((type instanceof Long) && (value instanceof Date)) {
                Date d = (Date) value;
                return new Long(d.getTime());
            }
        }
       
        // Generic range
        if(type instanceof Range) {
            Range range = (Range)type;
            Object minValue = null;
            Object maxValue = null;
            if(range.getMinValue() != null) {
                minValue = convert(value, range.getMinValue());
                if(minValue == null)
                    return value;
                if(!(minValue instanceof Comparable))
                    return value;
            }
            if(range.getMaxValue() != null) {
                maxValue = convert(value, range.getMaxValue());
                if(maxValue == null)
                    return value;
                if(!(maxValue instanceof Comparable))
                    return value;
            }
            return new Range(null, 
                    (Comparable)minValue, true, 
                    (Comparable)maxValue, true);
        }
        
        // Date parse
        if (type instanceof Date) {
            if(value instanceof DateTime) 
                return ((DateTime)value).getDate();
            try {
                return DateFormatter.parse(value.toString());
            } catch(Throwable e) { 
                return null;
            }
        }
        // DateTime box
        if((type instanceof DateTime) && (value instanceof Date)) {
            Date d = (Date)value;
            return new DateTime(d, true, true);
        }
        // HID
        if(type instanceof HierarchicalId) {
            if(value instanceof Number) {
                Number n = (Number) value;
                return new HierarchicalId(new long[] { n.longValue() });
            }
            if(value instanceof String) {
                String s = (String) value;
                try {
                    return HierarchicalId.parse(s);
                } catch(Throwable t) {
                    return null;
                }
            }
        }

        // Boolean parse
        if(type instanceof Boolean) 
            try {
                String s = value.toString();
                return new Boolean(BoolParser.parseBoolean(s));
            } catch(Throwable e){ 
                return null;
            }
        return null;
    }
    
     private static Number convertNumber(Number value, Number type) {
        if(type instanceof Byte) return new Byte(value.byteValue());
        if(type instanceof Short) return new Short(value.shortValue());
        if(type instanceof Integer) return new Integer(value.intValue());
        if(type instanceof Long) return new Long(value.longValue());
        if(type instanceof Float) return new Float(value.floatValue());
        if(type instanceof Double) return new Double(value.doubleValue());
        return null;
    }
}
