package app.core;

import arc.xml.XmlDoc;

import java.util.List;

/**
 * A received reply: the message, its result element and its attachment descriptions.
 */
class ReplyHolder {

    MimeRequest reply;
    XmlDoc.Element result;
    List attachments;
}
