package app.core;

/**
 * A MIME type given by its name. Two types are equal when their names are
 * equal, ignoring case.
 */
public class SimpleMimeType implements MimeType {

	private String type;

	public SimpleMimeType(String type) {
		this.type = type;
	}

	@Override
	public String getFullType() {
		return type;
	}

	@Override
	public String getParameters() {
		return null;
	}

	/**
	 * The extension is carried as the type's parameters (see StringValue).
	 */
	@Override
	public String getExtension() {
		return getParameters();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MimeType)) {
			return false;
		}
		String other = ((MimeType) o).getFullType();
		return (type == null) ? (other == null) : type.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		return (type == null) ? 0 : type.toLowerCase().hashCode();
	}
}
