/*
 * A labelled MIME type whose parameters are just the string given at construction.
 */
package app.core;

public class StringValue extends SimpleMimeType {
	private String value;

	public StringValue(String label, String value) {
		super(label);
		this.value = value;
	}

	/**
	 * @return the value
	 */
	@Override
	public String getParameters() {
		return value;
	}
}
