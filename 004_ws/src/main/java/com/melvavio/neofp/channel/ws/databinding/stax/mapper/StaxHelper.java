/*
 * Positions a StAX reader on element boundaries without consuming them. Each method leaves the
 * reader on the event it matched, so callers can read that element next.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StaxHelper {
    /**
     * Skips to the next start element. It returns false when that element is not target, or when
     * an end tag (the parent's) comes first, and a null target matches any element. It throws if
     * the document ends first.
     */
    public static boolean toStartTag(XMLStreamReader reader, QName target)
            throws XMLStreamException {
        int code = reader.getEventType();
        // moved lets a call that starts on an end tag step past it. After SimpleTypeMapper reads
        // an element, the reader sits on that element's end tag, and the next call must look
        // beyond it. An end tag reached after moving belongs to the parent and ends the search.
        boolean moved = false;
        while (code != XMLStreamConstants.END_DOCUMENT) {
            if (code == XMLStreamConstants.START_ELEMENT) {
                if (target != null && !reader.getName().equals(target)) {
                    return false;
                } else {
                    return true;
                }
            } else if (code == XMLStreamConstants.END_ELEMENT && moved) {
                return false;
            }
            code = reader.next();
            moved = true;
        }
        throw new XMLStreamException("end of stream, no start tag found");

    }

    /**
     * Returns true on the first start tag not named target, which is a child of target, and false
     * at target's own end tag. A start tag named target, such as the one the reader may begin on,
     * is passed over.
     */
    public static boolean toStartTagWithIn(XMLStreamReader reader, QName target)
            throws XMLStreamException {
        int code = reader.getEventType();
        while (code != XMLStreamConstants.END_DOCUMENT) {
            if (code == XMLStreamConstants.START_ELEMENT) {
                if (!reader.getName().equals(target)) {
                    return true;
                }
            } else if (code == XMLStreamConstants.END_ELEMENT) {
                if (reader.getName().equals(target)) {
                    return false;
                }
            }
            code = reader.next();
        }
        throw new XMLStreamException(
                "end of stream, no start tag found within " + target);
    }

    /**
     * Stops on the first end tag and throws if it is not target, so the reader must already be
     * inside target with no unclosed children. A null target accepts any end tag.
     */
    public static void toEndTag(XMLStreamReader reader, QName target)
            throws XMLStreamException {
        int code = reader.getEventType();
        while (code != XMLStreamConstants.END_DOCUMENT) {
            if (code == XMLStreamConstants.END_ELEMENT) {
                QName local = reader.getName();
                if (target != null && !local.equals(target)) {
                    throw new XMLStreamException("no end tag match " + target);
                } else {
                    return;
                }
            }
            code = reader.next();
        }
        throw new XMLStreamException("end of stream, no end tag found");
    }

    private StaxHelper() {

    }
}
