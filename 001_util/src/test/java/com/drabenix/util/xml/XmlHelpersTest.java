/*
 * Tests XML helpers: qualified names and their table, decoding and encoding of character
 * references, CDATA and doctype output, schema type lookup, language tags, and character iterators
 * with character classes. Each test calls static or factory methods directly and shares no state
 * with the others.
 */
package com.drabenix.util.xml;

import static org.junit.Assert.*;

import com.drabenix.util.CharString;
import com.drabenix.util.CharSequenceIterator;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.MaskedCharSequenceIterator;
import java.io.StringWriter;
import org.junit.Test;

public class XmlHelpersTest {

	@Test
	public void qualifiedNames() {
		QName name = new QName("urn:x", "foo");
		// Clark form writes the namespace in braces before the local name.
		assertEquals("{urn:x}foo", name.getClarkForm().toString());
		assertTrue(name.matches(QName.ANY));
		QNameTable table = new QNameTable();
		QName entry = table.get("urn:x", "foo");
		// The table gives the same instance for the same namespace and local name. Lookup by a
		// Clark form string gives an equal name.
		assertSame(entry, table.get("urn:x", "foo"));
		assertEquals(name, table.get(new CharString("{urn:x}foo")));
		assertFalse(new QName("", "a").matches(new QName("", "b")));
	}

	@Test
	public void decodesCharacterReferences() {
		assertEquals("a<bA", CharReferenceDecoder.convertRefsToLiterals(new CharString("a&lt;b&#65;")).toString());
		// A code point above FFFF decodes to a surrogate pair of two chars.
		assertEquals("\uD83D\uDE00", CharReferenceDecoder.convertRefsToLiterals(new CharString("&#x1F600;")).toString());
		// A lone "&", and references with no ';', are left as written instead of failing.
		assertEquals("a & b&", CharReferenceDecoder.convertRefsToLiterals(new CharString("a & b&")).toString());
		assertEquals("&#65 and &#", CharReferenceDecoder.convertRefsToLiterals(new CharString("&#65 and &#")).toString());
	}

	@Test
	public void encodesValuesAndSections() throws Exception {
		assertEquals("a&lt;b&amp;c", XMLConstants.encodeXMLValue("a<b&c"));
		// The sequence "]]>" must not survive whole with the following text, since it would end
		// the section.
		assertTrue(XMLConstants.encodeCDATASection("x]]>y").indexOf("]]>y") < 0);
		StringWriter out = new StringWriter();
		XMLEncoder.encodeXMLValue(out, new CharString("<&>"));
		assertEquals("&lt;&amp;&gt;", out.toString());
		// A surrogate pair is encoded as one decimal reference to the whole code point, 0x1F600 =
		// 128512.
		assertEquals("&#128512;", XMLEncoder.encodeXMLValue(new CharString("\uD83D\uDE00")).toString());
		StringWriter docType = new StringWriter();
		XMLConstants.docTypeDeclaration(docType, "root", "-//p", null);
		// The output begins with a space, then the root name, PUBLIC and the quoted public id; a
		// null system id adds nothing after it.
		assertEquals(" root PUBLIC \"-//p\"", docType.toString());
	}

	@Test
	public void schemaTypesByIdAndName() {
		SchemaTypeFactory factory = SchemaTypeFactory.getInstance();
		// The id 12 and the schema name "boolean" are both expected to give the shared BOOLEAN
		// instance.
		assertSame(SchemaType.BOOLEAN, factory.getSchemaType(12));
		assertSame(SchemaType.BOOLEAN, factory.getSchemaTypeFromQName(
				new QName(SchemaType.SCHEMA_URI, new CharString("boolean"))));
		assertEquals(NodeTypes.CONCRETE_EXPRESSION, NodeTypes.getIdByName(NodeTypes.getNameById(NodeTypes.CONCRETE_EXPRESSION)));
	}

	@Test
	public void languagesAndRegions() {
		assertTrue(Language.isALanguage("en-US".toCharArray(), 0, 5));
		assertTrue(Language.isALanguage("fr".toCharArray(), 0, 2));
		// "en-US" and "fr" pass while "en-XX" fails, so the region after the hyphen is checked
		// too.
		assertFalse(Language.isALanguage("en-XX".toCharArray(), 0, 5));
	}

	@Test
	public void iteratorsAndCharacterClasses() {
		CharSequenceIterator all = new CharSequenceIterator("a 1");
		assertEquals('a', all.next());
		assertEquals('1', all.peek(1));
		// With DIGIT and true, the iterator skips "a" and the space, and its first character is
		// '1'.
		MaskedCharSequenceIterator digits = new MaskedCharSequenceIterator(CharacterClasses.DIGIT, true, "a 1");
		assertEquals('1', digits.next());
		assertTrue(CharacterClasses.isWhitespace(' '));
	}
}
