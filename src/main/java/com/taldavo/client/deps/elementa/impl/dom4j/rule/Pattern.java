/*
 * Node-matching contract built on NodeFilter. It exposes a match test, a priority, union
 * sub-patterns, and the node type and name a match targets.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.rule;

import org.dom4j.Node;
import org.dom4j.NodeFilter;

public interface Pattern extends NodeFilter {

    short ANY_NODE              = 0;
    short NONE                  = 9999;

    short NUMBER_OF_TYPES       = 14;

    double DEFAULT_PRIORITY = 0.5;

    boolean matches(Node node);

    double getPriority();

    Pattern[] getUnionPatterns();

    short getMatchType();

    String getMatchesNodeName();
}
