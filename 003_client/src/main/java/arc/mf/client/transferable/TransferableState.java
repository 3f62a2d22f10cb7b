package arc.mf.client.transferable;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The state of a {@link TransferableObject}: its type and indexed values.
 */
public class TransferableState {

	private final String _type;
	private final List<Object> _values = new ArrayList<Object>();

	public TransferableState(String type) {
		_type = type;
	}

	public String type() {
		return _type;
	}

	/**
	 * Sets the value at the index (the list grows as needed).
	 */
	public void set(int idx, Object v) {
		while (_values.size() <= idx) {
			_values.add(null);
		}
		_values.set(idx, v);
	}

	/**
	 * The value at the index (null if not set).
	 */
	public Object value(int idx) {
		return idx < _values.size() ? _values.get(idx) : null;
	}

	public JavaScriptObject javaScriptObjectValue(int idx) {
		return (JavaScriptObject) value(idx);
	}

}
