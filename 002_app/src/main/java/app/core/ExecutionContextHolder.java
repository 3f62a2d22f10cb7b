package app.core;

/**
 * Holds data about the current execution context.
 *
 */
public class ExecutionContextHolder {

	public static ThreadLocal current = new ThreadLocal();
	
	private XmlNode context;
	
	public ExecutionContextHolder( XmlNode data ){
		context = data;
	}
	
	public XmlNode getContext(){
		return context;
	}
	
	public static ExecutionContextHolder getCurrent(){
		return (ExecutionContextHolder) current.get();
	}
	
	public static void clear(){
		current.set( null );
	}
}
