package app.core;

/**
 * A filter of archive expansion: a value (a suffix or an expression) and its
 * type. Printers call them pattern and description.
 */
public class FilterRule {

	private final String value;
	private final String type;

	public FilterRule(String value, String type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getPattern() {
		return getValue();
	}

	public String getDescription() {
		return getType();
	}
}
