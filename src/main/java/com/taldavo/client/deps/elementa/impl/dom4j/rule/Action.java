/*
 * Callback run on one dom4j Node that may throw any exception.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.rule;

import org.dom4j.Node;

public interface Action {

    void run(Node node) throws Exception;

}
