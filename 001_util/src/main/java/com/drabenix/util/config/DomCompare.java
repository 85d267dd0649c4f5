package com.drabenix.util.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compares DOM trees by element name, attributes and first-child text, pairing child elements by
 * name regardless of order.
 */
public class DomCompare
{
	public DomCompare()
	{
	}

	public boolean compare(Node a, Node b)
	{
		if (a == b)
			return true;
		else if (a == null || b == null)
			return a == b;

		if (a.getNodeType() == Node.ELEMENT_NODE && b.getNodeType() == Node.ELEMENT_NODE)
		{
			// First-child text is compared trimmed, so " a " equals "a".
			if (!compareElementText(a, b))
				return false;

			if (!compare(a.getAttributes(), b.getAttributes()))
				return false;

			if (!a.getNodeName().equals(b.getNodeName()))
				return false;
			
			NodeList aNodeList = a.getChildNodes();
			NodeList bNodeList = b.getChildNodes();

			// Counts include text nodes, so different whitespace between children makes elements
			// unequal.
			if(aNodeList.getLength() != bNodeList.getLength()) 
				return false;
				
			// Sorted names pair a's and b's elements by name, whatever their document order.
			String[] aElements = sortElementNames(aNodeList);
			String[] bElements = sortElementNames(bNodeList);

			HashMap nameIndex = new HashMap();
			ArrayList matchedB = new ArrayList();

			Node aNext;
			Node bNext;
			int count;
			int itemCount = aElements.length;
			for (int index = 0; index < itemCount; index++)
			{
				// If the names of the elements don't match return false
				if (!aElements[index].equals(bElements[index]))
					return false;

				// Example: three p children yield counts 0, 1 and 2, which select the first,
				// second and third p in a.
				count = this.incNameCount(nameIndex, aElements[index]);
				aNext = this.getNode(a, aElements[index], count);
				// b's list is searched by full comparison, skipping b nodes already matched, so
				// each b node matches at most one a node.
				bNext = this.findUnmatched(bNodeList, aNext, matchedB);

				// An unmatched a child makes the result false.
				if (aNext == null || bNext == null)
                	return aNext == bNext;

				if (!this.compare(aNext, bNext))
					return false;
			}

			return true;
		}
		else
        	// If the nodes are not elements then if they are the same type and are not null 
        	// assume they are equal
        	return (a.getNodeType() == b.getNodeType());
	}

	public Node findMatch(NodeList list, Node matchNode)
	{
		if(list == null || matchNode == null) 
			return null;
			
		int length = list.getLength();
		
		for(int index = 0; index < length; index++)
			if(compare(list.item(index), matchNode))
				return list.item(index);
		
		return null;
	}

	private Node findUnmatched(NodeList list, Node matchNode, ArrayList used)
	{
		if(list == null || matchNode == null)
			return null;

		for(int index = 0; index < list.getLength(); index++)
			if(!used.contains(list.item(index)) && compare(list.item(index), matchNode))
			{
				used.add(list.item(index));
				return list.item(index);
			}

		return null;
	}

	/**
	 * Attribute order is ignored. With equal counts, every attribute in a must find an equal name
	 * and value in b.
	 */
	protected boolean compare(NamedNodeMap a, NamedNodeMap b)
	{
		int aCount = a.getLength();
		int bCount = b.getLength();

		// if the lengths of the sets of attributes or nodes mismatch, it means they can't be the same
		if(aCount != bCount)
			return false;
		// if both the attribute counts are 0 then nothing else to do assume they are the same.
		else if(aCount == 0 && bCount == 0)
			return true;
			
		boolean result = true;
		boolean foundMatch;
		
		String name;
		String value;

		for(int andex = 0; andex < aCount; andex++)
		{
			foundMatch = false;
			
			name = a.item(andex).getNodeName();
			value = a.item(andex).getNodeValue();
			// check the attributes against all attributes of the second. 
			// once a match is found get out of loop.
			for(int bndex = 0; bndex < bCount; bndex++) 
			{
				if(name.equals(b.item(bndex).getNodeName()) && value.equals(b.item(bndex).getNodeValue()))
				{
					foundMatch = true;
					break;
				}
			}
			
			// the result stays true only if every attribute found a match
			result &= foundMatch;
		}

		return result;
	}

	// ======================== sortElementNames ======================== //

	/**
	 * Returns a sorted String of element names from the specified Node.
	 * 
	 * @param a a NodeList
	 * @return a sorted String of element names
	 */
	protected String[] sortElementNames(NodeList a)
	{
		int itemCount = a.getLength();

		ArrayList namesList = new ArrayList();

		for (int index = 0; index < itemCount; index++)
			// Node.ELEMENT_NODE = 1
			if (a.item(index).getNodeType() == 1)
				namesList.add(a.item(index).getNodeName());
		
		String[] names = new String[namesList.size()];
		for (int index = 0; index < namesList.size(); index++)
			names[index] = (String) namesList.get(index);

		Arrays.sort(names);

		return names;
	} // end sortElementNames()

	// ======================== incNameCount ======================== //

	/**
	 * Returns how often the node name has been seen before, starting at 0, and
	 * records one more occurrence in the map.
	 * 
	 * @param nameIndex map of node names to their last occurrence index
	 * @param nodeName the node name to count
	 * @return the occurrence index of the node name
	 */
	protected int incNameCount(HashMap nameIndex, String nodeName)
	{
		int count = 0;

		if (nameIndex.containsKey(nodeName) == true)
		{
			count = ((Integer) nameIndex.get(nodeName)).intValue();
			count++;
			// The map holds the last index returned for each name.
			nameIndex.put(nodeName, new Integer(count));
		}
		else
			nameIndex.put(nodeName, new Integer(0));

		return count;
	} // end incNameCount()

	// ======================= compareElementText ===================== //

	/**
	 * Compares the trimmed values of the first child nodes of the two nodes.
	 * 
	 * @param a the first node
	 * @param b the second node
	 * @return true if the texts are equal
	 */
	protected boolean compareElementText(Node a, Node b)
	{
		if (a == null || b == null)
			return a == b;
			
		Node aTextNode = a.getFirstChild();
		Node bTextNode = b.getFirstChild();

		if (aTextNode == null || bTextNode == null)
			return aTextNode == bTextNode;
			
		boolean result = true;

		// Both values must be null, or both non-null and equal after trimming.
		if (aTextNode.getNodeValue() == null || bTextNode.getNodeValue() == null)
			return aTextNode.getNodeValue() == bTextNode.getNodeValue();
		else
		{
			try
			{
				result = aTextNode.getNodeValue().trim().equals(bTextNode.getNodeValue().trim());
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	} // end compareElementText()

	// ======================= getNode ============================== //

	/**
	 * Returns the specified Node, identified by the node name and the occurrence count of the
	 * specified Node.
	 * 
	 * @param node the Node to find the specified Node
	 * @param nodeName the name of the Node to find
	 * @param nth the Nth occurrence of the Node to find
	 * @return the specified Node
	 */
	protected Node getNode(Node node, String nodeName, int nth)
	{
		if(node == null || nodeName == null || nodeName.length() == 0)
			return null;
			
		// A negative nth is treated as 0, the first match.
		if (nth <= 0)
			nth = 0;

		int count = 0;
		int index;

		NodeList n = node.getChildNodes();

		Node item;
		
    	for (index = 0; index < n.getLength(); index++)
		{
        	item = n.item(index);
			if (item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals(nodeName))
			{
				if (count == nth)
					return item;

				count++;
			}
		}

		return null;
	} // end getNode()
}
