package arc.mf.client.transferable;

/**
 * An object that can be transferred (e.g. dragged) as its state and made again by the factory
 * declared for its type (see {@link TransferableObjectRegistry}).
 */
public interface TransferableObject {

	String transferableObjectType();

	TransferableState transferableState();

}
