/*
 * Attribute view over one slot of a BeanAttributeList. Every read and write goes to the list at
 * the fixed index given at construction, so this object holds no value of its own.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.bean;

import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.bean.BeanAttributeList;
import org.dom4j.tree.AbstractAttribute;

public class BeanAttribute extends AbstractAttribute {

    private final BeanAttributeList beanList;

    private final int index;

    public BeanAttribute(BeanAttributeList beanList, int index) {
        this.beanList = beanList;
        this.index = index;
    }

    public QName getQName() {
        return this.beanList.getQName(this.index);
    }

    public Element getParent() {
        return this.beanList.getParent();
    }

    /**
     * Returns null when the slot's data is null, otherwise the data's toString form.
     */
    public String getValue() {
        Object data = getData();
        return data != null ? data.toString() : null;
    }

    public void setValue(String value) {
        this.beanList.setData(this.index, value);
    }

    public Object getData() {
        return this.beanList.getData(this.index);
    }

    public void setData(Object data) {
        this.beanList.setData(this.index, data);
    }

}
