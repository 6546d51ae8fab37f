/*
 * Unchecked IllegalArgumentException subtype that carries only a message.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.datatype;

public class InvalidSchemaException extends IllegalArgumentException {
    public InvalidSchemaException(String message) {
        super(message);
    }
}
