package app.core;

import java.util.List;

/**
 * A received reply: the message, its result element and its attachment descriptions.
 */
class ReplyHolder {

    MimeRequest reply;
    XmlNode result;
    List attachments;
}
