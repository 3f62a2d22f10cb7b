/*
 * Stores named values in a HashMap and tracks one context per thread through a static ThreadLocal.
 * swapCurrent installs a context and returns the previous one, so callers can restore it
 * afterwards. getCurrent and getInstance return null on a thread until a context has been swapped
 * in there. Values enter through set, or through define, which evaluates an expression and stores
 * its result. They leave through lookup and its aliases, which tell a missing name apart from one
 * stored as null.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.parser.ExVariableNotFound;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds named variable values.
 *
 */
public class VariableContext {
	private static ThreadLocal current = new ThreadLocal();
	private Map variables = new HashMap();
	
	/**
	 * Returns the context that was current before, possibly null, so the caller can pass it back
	 * later to restore the earlier state. Passing null clears the slot.
	 */
	public static VariableContext swapCurrent( VariableContext c ){
		VariableContext vc = (VariableContext) current.get();
		current.set( c );
		
		return vc;
	}
	
	/**
	 * Returns null on a thread where no context has been swapped in.
	 */
	public static VariableContext getCurrent(){
		return (VariableContext) current.get();
	}

	public static VariableContext getInstance(){
		return getCurrent();
	}

	
	public boolean contains( String variable ){
		return variables.containsKey( variable );
	}
	
	public boolean exists( String variable ){
		return contains( variable );
	}

	/**
	 * Same as lookup with required set to true, so an absent name throws.
	 */
	public Object get( String variable ){
		return lookup( variable, true );
	}

	public Object getValue( String variable ){
		return get( variable );
	}

	public Object get( String variable, boolean required ){
		return lookup( variable, required );
	}
	
	public Object lookup( String variable, boolean required ){
		Object o = variables.get( variable );
		
		// A null from the map is ambiguous, so containsKey is checked only when required is true.
		// A name stored with a null value returns null, while an absent name throws
		// ExVariableNotFound. With required false, both cases return null.
		if( o == null && required ){
			if( !variables.containsKey( variable ) ){
				throw new ExVariableNotFound( variable );
			}
		}
		
		return o;
	}
	
	public Object define( String variable, Expression e ) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException,
	DimeRecord.ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain,
	ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
	ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid,
	XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
	ParseException, ParserConfigurationException, SAXException {
		// The expression is evaluated before the map changes, so if evaluation throws, the
		// variable keeps its previous value.
		Object o = e.evaluate();
		
		// An existing name is overwritten, and a null result is stored as a present key.
		variables.put( variable, o );
		
		return o;
	}

	/**
	 * Stores the value as given without evaluating it, even when it is an Expression.
	 */
	public void set( String variable, Object e ){
		variables.put( variable, e );
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append( "[" );
		
		// Entries are written only under this check. The separator removal below assumes at least
		// one comma was appended; without that it would cut the opening bracket.
		if( CollectionUtils.isMapNotEmpty( variables ) ){
			for( Object e : variables.entrySet() ){
				Map.Entry entry = (Map.Entry) e;
				
				// Each entry becomes key=value followed by a comma, so a map holding a=1 and b=x
				// prints [a=1,b=x], in HashMap iteration order.
				sb.append( (String) entry.getKey() + "=" + entry.getValue().toString() );
				sb.append( "," );
			}
			
			// Drop the trailing separator.
			sb.delete( sb.length() - 1, sb.length() );
		}
		
		sb.append( "]" );
		
		return sb.toString();
	}
}
