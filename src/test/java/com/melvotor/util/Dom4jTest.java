/*
 * Tests Dom4j by parsing a small document from a file path and from a stream, listing the root's
 * children, capturing what an XPath query prints, and writing a document in another charset and
 * reading it back.
 */
package com.melvotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Dom4jTest {

	/**
	 * The nested c and the b between the two a elements show that child lists keep document order
	 * and hold only direct children, giving "aba".
	 */
	private static final String XML = "<root><a>一</a><b><c/></b><a>二</a></root>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Dom4j dom4j = new Dom4j();

	/**
	 * Joins element names in order; the list is raw because getElement returns one.
	 */
	private static String names(ArrayList elements) {
		StringBuilder sb = new StringBuilder();
		for (Object element : elements) {
			sb.append(((Element) element).getName());
		}
		return sb.toString();
	}

	private Document parse() throws Exception {
		return dom4j.getDocument(new ByteArrayInputStream(
				XML.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readsFromPathAndStreamWithChildrenInOrder() throws Exception {
		File file = folder.newFile("in.xml");
		Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));

		Document fromPath = dom4j.getDocument(file.getPath());
		Document fromStream = parse();
		assertEquals("aba", names(dom4j.getElement(dom4j.getRootElement(fromPath))));
		assertEquals("aba", names(dom4j.getElement(dom4j.getRootElement(fromStream))));
	}

	@Test
	public void queryPrintsMatchingNodes() throws Exception {
		Document document = parse();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Captures query output through an autoflushing UTF-8 stream, restored in finally even if
		// the query throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			dom4j.query(document, "/root/a");
		} finally {
			System.setOut(old);
		}
		// Split on any line break; "/root/a" should print one line per matching element, so two.
		String[] printed = out.toString("UTF-8").split("\\R");
		assertEquals(2, printed.length);
		assertTrue(printed[0].contains("Element: <a") && printed[1].contains("Element: <a"));
	}

	@Test
	public void writeToFileWithOtherCharsetReadsBack() throws Exception {
		Document document = parse();
		String path = new File(folder.getRoot(), "out.xml").getPath();
		dom4j.writeToFile(document, path, "GBK");

		// Decoding the raw bytes as GBK checks both the declared encoding and that the Chinese
		// text was written in it.
		String text = new String(Files.readAllBytes(new File(path).toPath()), "GBK");
		assertTrue(text.contains("encoding=\"GBK\"") && text.contains("<a>一</a>"));
		// Reading back through the path lets the parser use the GBK declaration; indices 0 and 2
		// are the two a elements, with b at 1.
		ArrayList children = dom4j.getElement(dom4j.getRootElement(dom4j.getDocument(path)));
		assertEquals("一", ((Element) children.get(0)).getText());
		assertEquals("二", ((Element) children.get(2)).getText());
	}
}
