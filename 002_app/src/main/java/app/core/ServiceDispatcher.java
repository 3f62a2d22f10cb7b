/*
 * Turns a MIME request into a MIME response. handleRequest parses the first part as XML, plain or
 * gzip, and finds its service element. executeRequest opens the reply wrapper, dispatchRequest
 * reads the service name and invokeService runs the matching Service from the static map. A
 * failure anywhere in that chain resets the output and writes an error reply with the exception
 * chain instead. The reply keeps the request's encoding: gzip in gives gzip out.
 */
package app.core;

import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.DTI;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ServiceDispatcher {

    /**
     * Maps each service name to its Service; it is filled by register and read by invokeService.
     */
    public static Map services = new HashMap();

    /**
     * A duplicate name raises a checked Exception that sneakyThrow passes on undeclared; for
     * example, calling TaskServices.registerTaskServices twice fails on "task.describe".
     */
    public static void register(Service service) {
        try {
            if (services.containsKey(service.getName())) {
                throw new Exception("Service already registered: " + service.getName());
            } else {
                services.put(service.getName(), service);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static MimeResponse handleRequest(MimeRequest mimeRequest) {
        try {
            MimeResponse mimeResponse = new MimeResponse();

            // A first part of type 3 makes the plain-XML response part use flags 2 instead of 1;
            // the gzip reply ignores this.
            boolean df = false;
            MimePart part = mimeRequest.getFirstPart();
            if (part.getType() == 3) {
                df = true;
            }

            String mimeType = MimeTypes.stripParams(part.getContentType());
            boolean isGzip = false;
            // Only parts of format 1 are handled; every other format ends in the protocol-error
            // exception.
            if (part.getFormat() == 1) {
                InputStream is;
                if (mimeType.equalsIgnoreCase("text/xml")) {
                    is = part.getStream();
                } else {
                    if (!mimeType.equalsIgnoreCase("application/x-gzip")) {
                        throw new Exception("Protocol error: expected XML request packet to be first packet of type text/xml or application/x-gzip. Found " + mimeType);
                    }

                    is = new GZIPInputStream(part.getStream());
                    isGzip = true;
                }

                // Falls back to "utf8" when the part declares no charset.
                String charset = part.getCharset() == null ? "utf8" : part.getCharset();
                XmlDoc doc = new XmlDoc();
                doc.parse((new InputStreamReader(is, charset)));
                XmlDoc.Element root = doc.root();
                if (!root.has("request")) {
                    throw new Exception("Missing request root element, 'request'");
                }

                XmlDoc.Element input = root.getChild("service");
                if (input == null) {
                    throw new Exception("Missing request service element, 'message/service'");
                }

                XmlStringWriter output = new XmlStringWriter();

                try {
                    // The session id is null here, so executeRequest takes it from the service
                    // element's session attribute.
                    executeRequest(null, input, output);
                } catch (Throwable e) {
                    // writeFault resets the writer, which drops any partial result written before
                    // the failure.
                    writeFault(output, e);
                }

                // The reply is compressed when the request was.
                String out = output.getText();
                if (isGzip) {
                    MimePart responsePart = new MimePart(1, "application/x-gzip", Compressor.gzipCompress(new ResponseStream(out, output.getFlags())));
                    responsePart.setFlags(output.getFlags());
                    mimeResponse.addPart(responsePart);
                } else {
                    int flags = df ? 2 : 1;
                    MimePart responsePart = new MimePart(1, "text/xml", new ResponseStream(out, output.getFlags()), flags);
                    responsePart.setFlags(output.getFlags());
                    mimeResponse.addPart(responsePart);
                }

                return mimeResponse;
            } else {
                throw new Exception("Protocol error: MIME package encapsulation support only.");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A missing "args" child is replaced by an empty element, so services can read arguments with
     * defaults without checking for null.
     */
    public static void executeRequest(String sessionId, XmlDoc.Element input, XmlWriter writer) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        XmlDoc.Element args = input.getChild("args");
        if (args == null) {
            args = new XmlDoc.Element("args");
        }

        if (sessionId == null) {
            sessionId = input.getValue("@session");
        }

        writer.openElement("response");
        writer.addElement("reply", new String[]{"type", "result"});
        writer.openElement("result");
        dispatchRequest(sessionId, input, args, writer);
    }

    public static void dispatchRequest(String sessionId, XmlDoc.Element input, XmlDoc.Element args, XmlWriter writer) {
        try {
            String serviceName = input.getValue("@name");
            if (serviceName == null) {
                throw new Exception("The attribute 'service/@name' is missing");
            } else {
                invokeService(sessionId, serviceName, args, writer);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void invokeService(String sessionId, String serviceName, XmlDoc.Element args, XmlWriter writer) {
        try {
            Service service = (Service)services.get(serviceName);
            if (service == null) {
                throw new Exception("No such service: " + serviceName);
            } else {
                service.execute(sessionId, args, writer);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resets the writer, then writes an error reply with the server version and the full exception
     * chain.
     */
    private static void writeFault(XmlWriter writer, Throwable fault) {
        writer.reset();
        writer.openElement("response");
        writer.addElement("reply", new String[]{"type", "error"});
        writer.openElement("server");
        writer.add("version", DTI.getVersion());
        writer.closeElement();
        writeFaultChain(writer, fault);
    }

    /**
     * Writes the class name, then each superclass up to and including Throwable, then the message
     * and stack, then the cause nested in a "cause" element, recursively. For IOException the
     * sclass entries are java.lang.Exception and java.lang.Throwable.
     */
    private static void writeFaultChain(XmlWriter writer, Throwable fault) {
        writer.add("error", fault.getClass().getName());

        Class parent;
        for (parent = fault.getClass().getSuperclass(); parent != null; parent = parent.getSuperclass()) {
            writer.add("sclass", parent.getName());
            if (parent.equals(Throwable.class)) {
                break;
            }
        }

        writer.add("message", fault.getMessage());
        writer.add("stack", StackTraceWriter.format(fault));
        Throwable cause = fault.getCause();
        if (cause != null) {
            writer.openElement("cause");
            writeFaultChain(writer, cause);
            writer.closeElement();
        }

    }

    // Rethrows any throwable unchanged, letting checked exceptions pass undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original object is thrown. The RuntimeException
        // return type lets callers write "throw sneakyThrow(t)" so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
