package arc.http;

public class MultipartFormInputStream$ExSyntax extends Exception
{ public MultipartFormInputStream$ExSyntax(String msg) { super("Multipart form error: "+msg); } }
