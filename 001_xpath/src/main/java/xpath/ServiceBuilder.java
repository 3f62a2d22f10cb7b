/*
 * Builds a ServiceRequest from a service template and import settings. When the template has an
 * argument template, its argument XML is wrapped in an args root. Each declared service argument
 * writes a value taken from the settings, the options or the derived path, and the document is
 * serialised back into the argument string. The service name may come from a settings property,
 * and any failure leaves the method as an unchecked rethrow through sneakyThrow.
 */
package xpath;

import app.core.ServerConnection;

import arc.xml.XmlDoc;

import java.util.List;

public class ServiceBuilder
{
	// ================================================================================
	//	Methods
	// --------------------------------------------------------------------------------
	
	public static ServiceRequest createService(
			ServerConnection conn, 
			Construct context,
			ImportSettings settings, 
			ServiceTemplate template,
			String relPath,
			ConsumeOptions options) 
	{
		try
		{
			String serviceArguments= template.getArguments();

			if (template.hasArgTemplate())
			{
				if ( serviceArguments == null)
				{
					// Null arguments become empty, which gives an empty <args></args> document to
					// write into.
					serviceArguments= "";
				}

				String namespace= settings.getNamespace();
				String descrip= settings.getDescription();
				
				relPath= FileUtils.normalizeSeparators(relPath);
				
				String fullPath= StringUtils.joinWithSeparator(namespace, relPath, "/");
				String extension= FileUtils.extension(relPath);
				
				// splitAt on '/' gives the parent namespace (the namespace itself when there is no
				// head) and the tail, which becomes the name when the settings hold no
				// description.
				SplitParts split= StringUtils.splitAt(fullPath, '/', true);
				String parentNamespace= split.head;
				if ( split.head == null )
				{
					parentNamespace= namespace;
				}
				if ( descrip == null )
				{
					descrip= split.tail;
				}
				
				// The extra root lets arguments with several top-level elements parse as one
				// document.
				StringBuilder argSb= new StringBuilder("<args>");
				argSb.append(serviceArguments);
				argSb.append("</args>");

				XmlDoc argXmlDoc= new XmlDoc();
				argXmlDoc.parse(argSb.toString());
				XmlDoc.Element args= argXmlDoc.getRoot();

				for (ServiceArgument arg : (List<ServiceArgument>) template.getServiceArgs())
				{
					String argName= arg.getName();

					// Argument names map to element names here; for example, logical.type writes
					// lctype and extension writes cext. meta passes a null element name, and
					// unlisted names are skipped.
					if (argName.equals("root.namespace"))
					{
						arg.writeTo(args ,"namespace", namespace);
					}
					else if (argName.equals("namespace"))
					{
						arg.writeTo(args ,"namespace", parentNamespace);
					}
					else if (argName.equals("name"))
					{
						arg.writeTo(args, "name", descrip);
					}
					else if (argName.equals("description"))
					{
						arg.writeTo(args, "description", settings.getSource());
					}
					else if (argName.equals("type"))
					{
						arg.writeTo(args, "type", settings.getLabel());
					}
					else if (argName.equals("logical.type"))
					{
						arg.writeTo(args, "lctype", options.getLogicalType());
					}
					else if (argName.equals("encapsulation.type"))
					{
						arg.writeTo(args, "ctype", options.getEncapsulationType());
					}
					else if (argName.equals("extension"))
					{
						arg.writeTo(args, "cext", extension);
					}
					else if (argName.equals("model"))
					{
						arg.writeTo(args, "model", settings.getDestination());
					}
					else if (argName.equals("geoshape"))
					{
						arg.writeTo(args, "geoshape", settings.getParentDoc());
					}
					else if (argName.equals("meta"))
					{
						arg.writeTo(args, null, settings.getChildDoc());
					} 
					else if (argName.startsWith("variable:"))
					{
						// For variable:project, the element project is written with
						// settings.getProperty("project").
						String varName= argName.substring("variable:".length());
						arg.writeTo(args, varName, settings.getProperty(varName));
					}
				}
				
				serviceArguments= args.toXml(false);
			}
			
			String serviceName= template.getServiceName();
			// The same variable: prefix as for arguments, but here a missing property is an error,
			// because the request needs a service name.
			if ( serviceName.startsWith("variable:"))
			{
				String varName= serviceName.substring("variable:".length());
				
				serviceName= settings.getProperty(varName);
				if ( serviceName == null )
				{
					throw new Exception("FCP: variable "+varName+" has not been set. It is required for the service name.");
				}
			}
			ServiceRequest request= new ServiceRequest(conn, serviceName, serviceArguments, 1);
			
			return request;
		}
		catch (Throwable t)
		{
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
			// original throwable reaches the caller unchanged.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The cast to T is erased at run time, so it cannot fail with ClassCastException.
		throw (T) t;
	}
}
