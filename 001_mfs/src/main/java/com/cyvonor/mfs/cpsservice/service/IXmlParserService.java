package com.cyvonor.mfs.cpsservice.service;

import java.util.List;

import org.jdom.Element;

/**
 * IXMLParserService
 */
public interface IXmlParserService {

    /**
     * getValueParameter
     * @param elements
     * @param name
     * @return
     */
    String getValueParameter(List<org.jdom.Element> elements, String name);

    /**
     * Reset node value
     */
    void resetNodeValue();

    /**
     * Reset element node
     */
    void resetElementNode();

    /**
     * get value
     * @param elements
     * @param name
     * @return parameter value
     */
     String getValue(List<org.jdom.Element> elements, String name);

    /**
     * Return Element
     * @param elements
     * @param name
     * @return Element
     */
     Element getElement(List<org.jdom.Element> elements, String name);

}
