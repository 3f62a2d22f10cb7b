package app.core;

import arc.xml.XmlStringWriter;

/**
 * Supporting class to provide a centralised route to creating an asset.get  
 * service request.
 */
public class AssetGetRequest {

	/**
	 * Create a new get service request that will download a single asset from
	 * the server. Allow the request to lead to execution of a processing
	 * service. Caller is responsible for registering this service request as
	 * executing (done/undone) to a connection.
	 * 
	 * @param connection	Server connection.
	 * @param node	The asset query and download description.
	 * @param options	User options.
	 * @param info	The asset information to download.
	 * @param state 
	 * 
	 * @return The asset get service request.
	 */
	public static ServiceRequest newGetRequest(ServerConnection connection, MatchNode node, ExportOptions options, AssetInfo info, ExecutionState state) {
		
		try {
			
			XmlStringWriter rv = new XmlStringWriter();
			
			if (info.getId() > 0){
				
				rv.add("id", info.getId());
				
			}else if(ListJoiner.notEmpty(info.getLabel())){
				
				rv.add("id", "path=" + info.getLabel());
				
			} else {
				
				throw new Exception("ObjectRef must have id or path set");
			}
					
			// get the profile service instruction - the arcitecta profile adds no transform
			
			ElementState es = node.getElementOptions();
			
			if (es != null){

				String pn = es.getLabel();
				
				if (!ListJoiner.equal(pn, "arcitecta")){
				
					rv.push("transform");
					rv.add("profile", pn);
					rv.pop();
				}
			}			
			
			// create the request			
			
			return (new ServiceRequest(connection, "asset.get", rv.build(), 0));			
		
		} catch (Throwable e){
			
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
