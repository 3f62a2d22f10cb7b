package arc.mf.client.dti.file;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;

/**
 * Declares what the page needs to work with the agent's files: the transferable types of
 * {@link DTIFile} and {@link DTIDirectory}.
 */
public class FileTasks {

	public static void declare() {
		TransferableObjectRegistry.declare(DTIFile.TRANSFER_TYPE, new TransferableObjectFactory() {
			@Override
			public TransferableObject create(TransferableState s) {
				return new DTIFile((String) s.value(0), (String) s.value(1), (Long) s.value(2), (Long) s.value(3));
			}
		});
		TransferableObjectRegistry.declare(DTIDirectory.TRANSFER_TYPE, new TransferableObjectFactory() {
			@Override
			public TransferableObject create(TransferableState s) {
				return new DTIDirectory((String) s.value(0), (String) s.value(1));
			}
		});
	}

}
