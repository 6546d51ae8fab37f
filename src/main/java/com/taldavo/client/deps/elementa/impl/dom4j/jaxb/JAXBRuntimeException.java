/*
 * Unchecked wrapper that carries a cause; its constructor is reached only within its package.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.jaxb;

class JAXBRuntimeException extends RuntimeException {
    protected JAXBRuntimeException(Throwable cause) {
        super(cause);
    }
}
