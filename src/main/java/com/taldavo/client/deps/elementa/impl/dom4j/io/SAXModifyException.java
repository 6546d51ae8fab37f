/*
 * Unchecked wrapper that only carries a cause, built within its package.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.io;

class SAXModifyException extends RuntimeException {
    
    protected SAXModifyException(Throwable cause) {
        super(cause);
    }

}
