/*
 * Holds the mod identifier constant and the shared logger that classes such as RotationHelper
 * write warnings to.
 */
package com.taldavo.client.deps.schematica.reference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Reference {
    public static final String MODID = "schematica";

    public static Logger logger = LogManager.getLogger("Schematica");
}
