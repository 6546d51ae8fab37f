/*
 * Callback that maps one javax.xml.bind Element to another and may throw.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.jaxb;

import javax.xml.bind.Element;

public interface JAXBObjectModifier {

    Element modifyObject(Element object) throws Exception;

}
