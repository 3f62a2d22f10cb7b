package app.core;

/**
 * An identifier type association with field and value names.
 */
public class Identifier {
	
	/**
	 * The field value.
	 */
	private String key;
	
	/**
	 * The value (may be the same as the key).
	 */
	private String value;
	
	/**
	 * The label for the field.
	 */
	private String label;
	
	public String toString(){
		return label;
	}
	
	/**
	 * Return the value of the identifier field
	 */
	public String getKey(){
		return this.key;
	}
	
	/**
	 * Return the value of the identifier (may be different from the field value).
	 */
	public String getValue(){
		return this.value;
	}
	
	public boolean equals(Object arg){
		boolean equal;
		if (arg==null){
			equal=(key==null);
		} else if (arg instanceof String){
			String s=(String)arg;
			equal=ListJoiner.isEqual(key,s);
		} else {
			Identifier id=(Identifier)arg;
			equal=ListJoiner.isEqual(key,id.getKey());
		}
		return equal;
	}	
}
