/*
 * Callback that receives a javax.xml.bind Element and may throw any exception.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.jaxb;

import javax.xml.bind.Element;

public interface JAXBObjectHandler {

    void handleObject(Element node) throws Exception;

}
