package com.drabenix.util.config;

import com.drabenix.util.CharString;
import com.drabenix.util.xml.XMLEncoder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * This is a specialization of java.util.Properties. This class contains the
 * following extra information.
 * <ul>
 * <li> rootId, this is the String representation of the tool identifier.</li>
 * <li> configurableId, this is the String representation of the configurable idenifier.</li>
 * <li> instanceId, this is the String representation of the instance idenifier.</li>
 * <li> compositeId, this is the String of rootId.configurableId.instanceId. This is
 *      often known as the complete identifier and is unique for a given instance
 *      of a configurable</li>
 * </ul>
 *
 * This class is responsible for parsing properties in a XML Node that is using DOM.
 */
public final class ConfigurationProperties extends Properties
{
    /** root name **/
    protected static final String ROOT = "root";
    /** instance name **/
    protected static final String INSTANCE = "instance";
    /** property name **/
    private static final String PROPERTY = "property";
    /** configurable name **/
    protected static final String CONFIGURABLE = "configurable";
    /** id name **/
    protected static final String ID = "id";

    /** name **/
    private static final String NAME = "name";
    /** value **/
    private static final String VALUE = "value";

    /**
     * These three pieces frame one line in store; for example, name disk and value c/temp give
     * <property name="disk" value="c/temp"/>. The name and value are escaped for the attribute.
     */
    private static final String PROPERTY_NAME = "<property name=\"";
    private static final String VALUE_ATTRIBUTE = "\" value=\"";
    private static final String END_PROPERTY = "\"/>";

    /** composite identifier seperator **/
    private static final String COMPOSITE_ID_SEPERATOR = ".";

    /** the instance id **/
    private String m_instanceId;
    /** the root id **/
    private final String m_rootId;
    /** the configurable id **/
    private final String m_configurableId;

    /**
     * Constructor for the <code>ConfigurationProperties</code> class. The
     * node must use DOM and the structure of an INSTANCE node.
     * @param instanceNode the DOM node
     * @param rootId the root id
     * @param configurableId the configurable id
     */
    public ConfigurationProperties(Node instanceNode, String rootId,
                                   String configurableId)
    {
        m_rootId = rootId;
        m_configurableId = configurableId;
        // Starts empty and is replaced by the id attribute in parseInstanceNode. If parsing
        // throws, no object is created.
        m_instanceId = "";

        // Checked only when assertions are enabled. Without them, a node of any other name is
        // parsed the same way.
        assert instanceNode.getNodeName().equals(INSTANCE):
            "must pass in a instance node";

        // May throw IllegalArgumentException for a missing or empty id, or for a property with an
        // empty name or value.
        parseInstanceNode(instanceNode);
    }

    /**
     * Constructor for generating a instance node that only has properties.
     * @param rootId the root id
     * @param configurableId the configurable id
     * @param instanceId the instance id
     * @param initialProperties the initial properties
     */
    public ConfigurationProperties(String rootId, String configurableId,
                                   String instanceId, Properties initialProperties)
    {
        m_rootId = rootId;
        m_configurableId = configurableId;
        m_instanceId = instanceId;
        // putAll copies only the entries held in initialProperties, not its defaults. A null
        // argument fails here.
        this.putAll(initialProperties);
    }

    /**
     * Creates a copy with the same ids and properties.
     * @return clone version of this object
     */
    public Object clone()
    {
        // Built through the four-argument constructor so the ids carry over. Only this table's own
        // entries are copied, not any defaults.
        ConfigurationProperties newProperties =
            new ConfigurationProperties( m_rootId,
                                         m_configurableId,
                                         m_instanceId,
                                         (Properties)this);
        return newProperties;
    }

    /**
     * Writes the properties out to the specified stream.
     * @param a_outStream the <code>OutputStream</code> to write to
     * @param a_header names to describe the properties
     * @exception IOException if an I/O error occurs when trying to write
     * to the stream
     */
    public void store(OutputStream a_outStream, String a_header)
        throws IOException
    {
        String name;
        String value;

        // Uses the platform default charset. Closing this writer at the end also closes
        // a_outStream.
        BufferedWriter bufferedWriter = new BufferedWriter(
        												   new OutputStreamWriter(a_outStream));

        bufferedWriter.write("<!--");
        bufferedWriter.write(a_header);
        bufferedWriter.write("-->");
        bufferedWriter.newLine();

        // propertyNames also walks the defaults, so store can write entries that toNode, which
        // uses keys(), leaves out.
        Enumeration e = propertyNames();

        while (e.hasMoreElements())
        {
            name = (String)e.nextElement();
            value = getProperty(name);

            bufferedWriter.write(PROPERTY_NAME);
            XMLEncoder.encodeDoubleQuote(bufferedWriter, new CharString(name));
            bufferedWriter.write(VALUE_ATTRIBUTE);
            XMLEncoder.encodeDoubleQuote(bufferedWriter, new CharString(value));
            bufferedWriter.write(END_PROPERTY);
            bufferedWriter.newLine();
        }

        bufferedWriter.close();
    }
    /**
     * get the root id
     * @return root id
     */
    public String getRootId()
    {
        return m_rootId;
    }
    /**
     * get the configurable id
     * @return the configurable id
     */
    public String getConfigurableId()
    {
        return m_configurableId;
    }
    /**
     * get the instance id
     * @return the instance id
     */
    public String getInstanceId()
    {
        return m_instanceId;
    }
    /**
     * get the composite id (rootId.configurableId.instanceId)
     * @return the composite id
     */
    public String getCompositeId()
    {
        // Example: root tool, configurable db and instance 1 give tool.db.1.
        StringBuffer sBuffer = new StringBuffer(m_rootId);

        sBuffer.append(COMPOSITE_ID_SEPERATOR);
        sBuffer.append(m_configurableId);
        sBuffer.append(COMPOSITE_ID_SEPERATOR);
        sBuffer.append(m_instanceId);

        return sBuffer.toString();
    }
    /**
     * get the id from the specified node. The id is assumed to be an attribute
     * of the specified node.
     * @param a_node the node to get the id
     * @return the id
     * @exception IllegalArgumentException if either a name, a value, or the
     * specified Node are not accepted
     */
    public static String getIdAttribute(Node a_node)
    {
        String id = null;

        // A node with attributes but no id attribute gets null from getNamedItem, so the exception
        // comes from getNodeValue. Only a node without attributes, or with an empty id, reaches
        // the IllegalArgumentException below.
        if (a_node.hasAttributes())
        {
            NamedNodeMap nodeMap = a_node.getAttributes();

            id = nodeMap.getNamedItem(ID).getNodeValue();
        }

        // A missing id and an empty id are both rejected.
        if ((id != null) && (!id.equals("")))
        {
            return id;
        }
        else
        {
            throw new IllegalArgumentException("must have an id attribute");
        }
    }

    /**
     * Returns an XML Node, of type Element, that contains the properties that
     * constitute this object, in a form defined in DOM. The XML Node is of
     * the format:
     * <pre>
     * &lt;instance id="value"&gt;
     *     &lt;property name="disk" value="c/temp"&gt;
     *     &lt;property name="account" value="111"&gt;
     * &lt;/instance&gt;
     * </pre>
     * @return the XML Node
     */
    public Node toNode()
    {
        Document newDocument = null;
        Element nodeToReturn = null;

        try
        {
            // Step 1: create a DocumentBuilderFactory
            DocumentBuilderFactory documentBuilderFactory =
                DocumentBuilderFactory.newInstance();


            // Step 2: create a DocumentBuilder that satisfies the constraints
            // specified by the DocumentBuilderFactory
            DocumentBuilder documentBuilder =
                documentBuilderFactory.newDocumentBuilder ();


            // Step 3: create a new, empty Document
            newDocument = documentBuilder.newDocument();

            // create the element
            nodeToReturn = newDocument.createElement(INSTANCE);
            // The id is written even when it is empty. Properties come from keys(), in hashtable
            // order, without defaults.
            nodeToReturn.setAttribute(ID, m_instanceId);

            String name;
            String value;

            Enumeration keys = keys();

            while (keys.hasMoreElements())
            {
                name = (String)keys.nextElement();
                value = getProperty(name);

                Element propertyElement = newDocument.createElement(PROPERTY);
                propertyElement.setAttribute(NAME, name);
                propertyElement.setAttribute(VALUE, value);

                nodeToReturn.appendChild(propertyElement);
            }

            // The element becomes the root of its own new document. Using it in another document
            // requires importNode or adoptNode.
            newDocument.appendChild(nodeToReturn);
        }
        catch (ParserConfigurationException pce)
        {
            // With assertions disabled, the method returns null here.
            assert false : "ParserConfigurationException should never be thrown";
            nodeToReturn = null;
        }

        return nodeToReturn;
    }

    /**
     * Print out this object. The ID is printed out first following by the
     * <code>Properties</code>.
     * @return the ID and Properties as a String
     */
    public String toString()
    {
          StringBuffer desc = new StringBuffer();

          desc.append(getClass().getName() + " [");
          desc.append(" ID=" + getCompositeId() + " ");
          desc.append(super.toString());
          desc.append(" ]");

          return desc.toString();
    }

    /**
     * parse the specified node. The node is expected to be of the type
     * <instance> and that it contains a list of property names.
     * @param a_instanceNode the node to parse
     * @exception IllegalArgumentException if either a name, a value, or the
     * specified Node are not accepted
     */
    private void parseInstanceNode(Node a_instanceNode)
    {
        // The id is read first, so a missing id fails before any property is stored.
        m_instanceId = getIdAttribute(a_instanceNode);

        NodeList childNodeList = a_instanceNode.getChildNodes();
        Node childNode;

        for (int i = 0; i < childNodeList.getLength(); i++)
        {
            childNode = childNodeList.item(i);

            // Only children named property count. Text, comments and other elements are skipped.
            if (childNode.getNodeName().equals(PROPERTY))
            {
                parsePropertyNode(childNode);
            }
        }
    }

    /**
     * parse the specified node. The node is expected to be of the type
     * <property> and that it contains a name and a value attribute.
     * @param a_propertyNode the node to parse
     * @exception IllegalArgumentException if either a name, a value, or the
     * specified Node are not accepted
     */
    private void parsePropertyNode(Node a_propertyNode)
    {
        String name = "";
        String value = "";

        if (a_propertyNode.hasAttributes())
        {
            NamedNodeMap nodeMap = a_propertyNode.getAttributes();

            // If one of the two attributes is absent while the other exists, getNamedItem returns
            // null and this line throws NullPointerException.
            name = nodeMap.getNamedItem(NAME).getNodeValue();
            value = nodeMap.getNamedItem(VALUE).getNodeValue();
        }


        // A node without attributes leaves both strings empty, so it is rejected here too.
        if (name.equals("") || value.equals(""))
        {
            throw new IllegalArgumentException("name or values is not valid " +
                                               name + ", " + value);
        }

        // A repeated name keeps the last value.
        setProperty(name, value);
    }
}
