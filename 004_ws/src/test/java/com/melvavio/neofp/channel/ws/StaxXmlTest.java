package com.melvavio.neofp.channel.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.neofp.channel.ws.databinding.stax.StaxMarshaller;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.SimpleTypeMapper;
import com.melvavio.neofp.util.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.oxm.MarshallingFailureException;
import org.springframework.util.xml.StaxUtils;

/**
 * U2: the marshaller's XML goes through XMLUtils' StAX readers and writers, Woodstox (wstx-asl,
 * with the framework's escaping) for text and FastInfoset for binary XML.
 */
public class StaxXmlTest {
	static GenericXmlApplicationContext ctx;
	static StaxMarshaller marshaller;

	@BeforeClass
	public static void start() {
		ctx = new GenericXmlApplicationContext("classpath:ws/manager.xml");
		marshaller = ctx.getBean(StaxMarshaller.class);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	private static Map<String, Object> request() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "Tom & \"Jerry\" <cat>");
		map.put("lang", "a\"b<c");
		map.put("item", Arrays.asList("x", "y"));
		return map;
	}

	/** Written through the buffering Woodstox writer, escaped, then read back and validated. */
	@Test
	public void woodstoxRoundTrip() throws Exception {
		// The class name shows that the factory hands out a Woodstox writer for text XML.
		assertTrue(XMLUtils.createXMLWriter(new ByteArrayOutputStream(), "UTF-8", false).getClass().getName().startsWith("com.ctc.wstx."));
		// The marshaller comes from the shared context, so validation is turned off again in the
		// finally block.
		marshaller.setValidationOnMarshalling(true);
		try {
			Map<String, Object> map = request();
			// This key picks the element to write, here EchoRequest.
			map.put("QNameMapping.current", new QName(WebServiceTest.NS, "EchoRequest"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			marshaller.marshal(map, new StreamResult(out));
			String xml = out.toString("UTF-8");
			// In text, & and < are escaped but quotes are not. In the attribute, both the quote
			// and < are escaped.
			assertTrue(xml, xml.contains("Tom &amp; \"Jerry\" &lt;cat") && xml.contains("lang=\"a&quot;b&lt;c\""));
			Object back = marshaller.unmarshal(StaxUtils.createStaxSource(XMLUtils.createXMLReader(new ByteArrayInputStream(out.toByteArray()), null, false)));
			// The result equals a fresh request, so the QNameMapping.current key is not read back.
			assertEquals(request(), back);
			map = request();
			map.remove("name");
			map.put("QNameMapping.current", new QName(WebServiceTest.NS, "EchoRequest"));
			try {
				marshaller.marshal(map, new StreamResult(new ByteArrayOutputStream()));
				// With validation on, a request without the required name must fail to marshal.
				fail("no name, yet valid");
			} catch (MarshallingFailureException expected) {
			}
		} finally {
			marshaller.setValidationOnMarshalling(false);
		}
	}

	/** An optional element missing at the end of its parent reads as null. */
	@Test
	public void missingLastElementIsNull() throws Exception {
		XMLStreamReader reader = XMLUtils.createXMLReader(new ByteArrayInputStream("<p><a>1</a></p>".getBytes("UTF-8")), null, false);
		// Two nextTag calls move from the document start to <p> and then to <a>.
		reader.nextTag();
		reader.nextTag();
		assertEquals("1", new SimpleTypeMapper(String.class, new QName("a"), true).read(reader));
		// After reading a, the reader stands at </p>. The missing b then reads as null rather than
		// failing.
		assertNull(new SimpleTypeMapper(String.class, new QName("b"), true).read(reader));
	}

	/**
	 * Read from FastInfoset: validation turns the binary XML back to text first. (The marshaller
	 * cannot write to the FastInfoset writer: its mappers set a NamespaceContext, which that
	 * writer does not support; no job writes binary XML.)
	 */
	@Test
	public void readsFastInfoset() throws Exception {
		String xml = "<e:EchoRequest xmlns:e='" + WebServiceTest.NS + "' lang='a&quot;b&lt;c'><e:name>Tom &amp; \"Jerry\" &lt;cat></e:name>"
				+ "<e:item>x</e:item><e:item>y</e:item></e:EchoRequest>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// true gives the FastInfoset writer, which is needed for binary XML input.
		XMLStreamWriter writer = XMLUtils.createXMLWriter(out, "UTF-8", true);
		XMLUtils.transform(new StreamSource(new StringReader(xml)), StaxUtils.createStaxResult(writer));
		// The writer is flushed so the buffer holds the whole document before it is read.
		writer.flush();
		// true makes the reader parse FastInfoset rather than text.
		Object back = marshaller.unmarshal(StaxUtils.createStaxSource(XMLUtils.createXMLReader(new ByteArrayInputStream(out.toByteArray()), null, true)));
		assertEquals(request(), back);
	}
}
