package app.core;

import xpath.StringXmlWriterPool;

/**
 * The pool of request writers that connections take from and give back to ({@link StringXmlWriterPool}).
 */
public class XmlWriterPool extends StringXmlWriterPool {
}
