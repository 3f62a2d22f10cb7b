/*
 * Adapts DateFormatFunction.formatDate to Mapper, formatting each mapped element with the owning
 * function's fixed pattern.
 */
package app.core;

class DateFormatMapper implements Mapper {
	final DateFormatFunction owner;
	final String format;
	
	DateFormatMapper( DateFormatFunction owner, String format ){
		this.owner = owner;
		this.format = format;
	}
	
	@Override
	public Object map(Object o) {
		return owner.formatDate( o, format );
	}
}
