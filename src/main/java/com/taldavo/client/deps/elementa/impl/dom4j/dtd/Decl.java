/*
 * Empty marker interface that gives declaration types a shared type.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.dtd;

public abstract interface Decl {
}
