package arc.mf.client.transferable;

/**
 * Makes a {@link TransferableObject} from its state.
 */
public interface TransferableObjectFactory {

	TransferableObject create(TransferableState s);

}
