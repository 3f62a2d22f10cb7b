package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.io.IOException;

/**
 * Writes an asynchronous response to the disk.
 */
class ExportCallback extends AssetHandler {
	
	// use with writes from callback
	
	final SuccessFlag result;
	
	final EntryWriter output;
	
	final AssetInfo request;
	
	// the consumer which created this spawned callback
	
	final ExportTask owner;
	
	/**
	 * Initialize the handler which will handle a subsequent callback, writing
	 * the result in parallel to the parent process.
	 * 
	 * @param owner   The export task which created this callback.
	 * @param result  A success flag to update when writing has completed.
	 * @param output  The writer to the output target.
	 * @param request The asset information including the download file name.
	 */
	ExportCallback(ExportTask owner, SuccessFlag result, EntryWriter output, AssetInfo request) {
		
		this.owner = owner;
		this.result = result;
		this.output = output;
		this.request = request;
	}
	
	/**
	 * Write out the callback response using this callback's writer.
	 * 
	 * @param res		The callback response.
	 * @param archive	The archive the response content belongs to.
	 * 
	 * @throws arc.xml.XmlDoc.ExInvalidPathSyntax 
	 * @throws IOException
	 */
	@Override
	protected void handle(XmlDoc.Element res, ArchiveDirectory archive) throws XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid, IOException {
			
		// when removing the source, write to a file named after the asset
		
		if (this.owner.options.isRemoveSource()){
			
			// specify an output file that includes the download path
			
			File tmp = new File(this.owner.options.getDirectory(), request.getName());
			this.result.setSuccess(this.output.write(archive, tmp, res));
			
		} else{
			
			this.result.setSuccess(this.output.write(archive, this.owner.options.getDirectory(), res.element("asset")));
		}
	}
}
