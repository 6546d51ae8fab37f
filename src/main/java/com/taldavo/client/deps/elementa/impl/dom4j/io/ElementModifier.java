/*
 * Callback that takes a dom4j Element, returns an Element and may throw.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.io;

import org.dom4j.Element;

public interface ElementModifier {

    Element modifyElement(Element node) throws Exception;

}
