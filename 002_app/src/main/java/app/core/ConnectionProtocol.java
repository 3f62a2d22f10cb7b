package app.core;

/**
 * A connection protocol.
 */
public enum ConnectionProtocol {
	
	/**
	 * The "HTTP" protocol.
	 **/
	HTTP("http",1,true,false),
	
	/**
	 * The "HTTPS" protocol.
	 **/
	HTTPS("https",2,true,true),

	/**
	 * The "TCP/IP" protocol.
	 **/
	TCPIP("tcp/ip",3,false,false);
	
	/** Protocol identifier */
	private final int code;
	
	/** Plain text name of protocol */
	private final String protocolName;
	
	/** Is the protocol's transport HTTP?*/
	private final boolean webBased;
	
	/** Is the protocol encrypted?*/
	private final boolean encrypted;
	
	private ConnectionProtocol(String protocolName,int protocolCode,boolean webBased,boolean encrypted){
		this.protocolName=protocolName;
		this.code=protocolCode;
		this.webBased=webBased;
		this.encrypted=encrypted;
	}
	
	public boolean isWebBased(){
	    return this.webBased;
	}
	
	public boolean isEncrypted(){
	    return this.encrypted;
	}
	
	public String toString(){
		return this.protocolName;
	}
	
}
