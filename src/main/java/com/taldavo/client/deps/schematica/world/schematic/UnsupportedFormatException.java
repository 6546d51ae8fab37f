package com.taldavo.client.deps.schematica.world.schematic;

/**
 * Exception to be thrown when a loaded schematic is an unsupported schematic.
 */
public class UnsupportedFormatException extends Exception {
    /**
     * The message puts a fixed prefix before the rejected format name.
     */
    public UnsupportedFormatException(String format) {
        super("Unsupported schematic format: " + format);
    }
}
