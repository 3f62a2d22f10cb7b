/*
 * Wraps an XML element as an execution context and keeps it per thread in a public static
 * ThreadLocal. getCurrent reads the calling thread's slot, and clear sets that slot to null.
 */
package app.core;

import arc.xml.XmlDoc;

/**
 * Holds data about the current execution context.
 *
 */
public class ExecutionContextHolder {

	public static ThreadLocal current = new ThreadLocal();
	
	private XmlDoc.Element context;
	
	public ExecutionContextHolder( XmlDoc.Element data ){
		context = data;
	}
	
	public XmlDoc.Element getContext(){
		return context;
	}
	
	public static ExecutionContextHolder getCurrent(){
		return (ExecutionContextHolder) current.get();
	}
	
	public static void clear(){
		current.set( null );
	}
}
