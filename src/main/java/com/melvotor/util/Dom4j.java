/*
 * Thin helper over dom4j. It parses XML from a file path or a stream with a SAXReader that has
 * external entities and external DTD loading switched off, lists the direct children of an
 * element, prints XPath matches, and writes a document back out pretty-printed in a chosen
 * charset. Parse and write failures come back as a plain Exception that carries the cause.
 */
package com.melvotor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class Dom4j {

	public static Logger logger = Logger.getLogger("PLATFORM");

	/**
	 * 创建不加载外部实体的SAXReader
	 */
	private static SAXReader createReader() throws SAXException {
		// Each call builds a fresh reader. setFeature throws SAXException when the parser does not
		// know a feature, and that escapes the getDocument methods unwrapped.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	public Document getDocument(String fileUrl) throws Exception {
		try {
			SAXReader reader = createReader();
			// A relative path resolves against the working directory.
			return reader.read(new File(fileUrl));
		} catch (DocumentException e) {
			throw new Exception(
					new StringBuilder("创建Document时发生错误,paramString:").append(
							fileUrl).toString(), e);
		}
	}

	public Document getDocument(InputStream is) throws Exception {
		try {
			SAXReader reader = createReader();
			return reader.read(is);
		} catch (DocumentException e) {
			throw new Exception("创建Document时发生错误!", e);
		}
	}

	public Element getRootElement(Document document) {
		return document.getRootElement();
	}

	public ArrayList getElement(Element parent) {
		// Only direct children, in document order; an element with none gives an empty list.
		ArrayList elementList = new ArrayList();
		Iterator iter = parent.elementIterator();
		while (iter.hasNext()) {
			Element recordEle = (Element) iter.next();
			elementList.add(recordEle);
		}
		return elementList;
	}

	public void query(Document document, String xpath) {
		List nodes = document.selectNodes(xpath);

		Iterator iterator = nodes.iterator();
		// Prints each matched node's toString; an XPath with no matches prints nothing.
		while (iterator.hasNext())
			System.out.println(iterator.next());
	}

	public void writeToFile(Document document, String fileUrl, String charset)
			throws Exception {
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(charset);
			FileOutputStream out = new FileOutputStream(fileUrl);
			try {
				// The charset goes both to the format, for the XML declaration, and to the writer,
				// so the declared encoding matches the bytes written.
				XMLWriter writer = new XMLWriter(new OutputStreamWriter(out,
						charset), format);
				writer.write(document);
				writer.close();
			} finally {
				// Closes the file even when writing fails.
				out.close();
			}
		} catch (Exception e) {
			// Any failure, including an unknown charset or an unwritable path, is rewrapped with
			// the path.
			throw new Exception(
					new StringBuilder("写入Document时发生错误,paramString:").append(
							fileUrl).toString(), e);
		}
	}

	/**
	 * Manual demo: parses a fixed file path and prints the text of each grandchild of the root,
	 * with a blank line after each child, then a map lookup.
	 */
	public static void main(String[] args) throws Exception {
		Dom4j dom4j = new Dom4j();
		System.out.println(dom4j.getDocument("d:/url_mapping.xml"));

		Document document = dom4j.getDocument("d:/url_mapping.xml");
		Element element = dom4j.getRootElement(document);
		ArrayList elementList = dom4j.getElement(element);

		elementList = dom4j.getElement(element);

		for (int ii = 0; ii < elementList.size(); ++ii) {
			ArrayList elementList2 = dom4j
					.getElement((Element) elementList.get(ii));

			for (int jj = 0; jj < elementList2.size(); ++jj) {
				Element temp = (Element) elementList2.get(jj);
				System.out.println(temp.getText());
			}
			System.out.println("");
		}

		HashMap map = new HashMap();

		map.put("/detail.do", "123");
		System.out.println(map.get("/detail.do"));
	}
}
