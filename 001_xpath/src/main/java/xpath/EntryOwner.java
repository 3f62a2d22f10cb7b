package xpath;

/**
 * The archive entry that the {@link Block}s of its data belong to.
 */
public interface EntryOwner
{
	/**
	 * The entry's name, for messages.
	 */
	String getEntryName();

	/**
	 * The order of this entry's blocks against the other entry's (negative, zero or positive).
	 */
	int compareOwner(EntryOwner other);
}
