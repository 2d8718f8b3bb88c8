package org.norrodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

public class CommonTest {
	enum Letter { A, B }

	@Test
	public void tokensDropEmptyPartsAndNullText() {
		List<String> parts = new ArrayList<String>();
		StringUtil.getCollectionFromString(parts, "/controller/X//action/Y/", "/");
		StringUtil.getCollectionFromString(parts, null, "/");
		assertEquals(Arrays.asList("controller", "X", "action", "Y"), parts);
		parts.clear();
		StringUtil.getCollectionFromTrimString(parts, " a , ,b ", ",");
		assertEquals(Arrays.asList("a", "b"), parts);
	}

	@Test
	public void unknownVariableGivesEmptyText() {
		Map<String, String> variables = Collections.singletonMap("name", "x");
		assertEquals("axbc", MiscUtil.evaluateExpression("a${name}b${unknown}c", new VariableEvaluator(variables) {
			public String getVariableValue(String variableName) {
				return ((Map<?, ?>) getContext()).containsKey(variableName) ? "x" : null;
			}
		}));
	}

	@Test
	public void javaScriptLiterals() {
		assertEquals("null", JavaScriptUtil.primitiveObjectToString(null));
		assertEquals("\"a\\\"b\\\\c<\\/script>\\u00f1\\u000a/\"", JavaScriptUtil.primitiveObjectToString("a\"b\\c</script>\u00f1\n/"));
		assertEquals("1", JavaScriptUtil.primitiveObjectToString(Letter.B));
		assertEquals("new Date(1000)", JavaScriptUtil.primitiveObjectToString(new Date(1000)));
		assertEquals("2.5", JavaScriptUtil.primitiveObjectToString(2.5));
		assertEquals("false", JavaScriptUtil.primitiveObjectToString(false));
	}

	@Test
	public void childAndSiblingSkipText() {
		Element root = XMLUtil.parseFile(new ByteArrayInputStream("<R> t <A/> t <B>x</B> <A>y</A> </R>".getBytes())).getDocumentElement();
		Element a = XMLUtil.getFirstChild(root);
		assertEquals("A", a.getNodeName());
		assertEquals("B", XMLUtil.getNextSibling(a).getNodeName());
		assertEquals("x", XMLUtil.getValue(XMLUtil.getFirstChild(root, "B")));
		Element secondA = XMLUtil.getNextSibling(a, "A");
		assertEquals("y", XMLUtil.getValue(secondA));
		assertNull(XMLUtil.getNextSibling(secondA));
	}
}
