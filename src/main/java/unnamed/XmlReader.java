/*
 * Wraps the kXML2 pull parser so that errors surface as IOException. When the input starts with an
 * XML declaration, next() first returns PROCESSING_INSTRUCTION, and the following call returns the
 * event that was already read. getEventType reports the same synthetic event while it is pending.
 * The class also provides an HMAC-SHA1 helper built on HashUtil.sha1.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器返回的XML的拉式解析器(kXML2),事件码:1文档结束,2开始标签,3结束标签,4文本。
 * 文档开头的XML声明作为一个事件先报告一次。
 */
public final class XmlReader extends KXmlParser {
	/**
	 * XmlPull property name: it is non-null only when the parsed input had an XML declaration.
	 */
	private static final String XML_DECLARATION = "http://xmlpull.org/v1/doc/properties.html#xmldecl-version";
	/** 是否还未读过第一个事件 */
	private boolean atStart = true;
	/** XML声明已报告,下一次next()报告已读到的事件 */
	private boolean declarationReported;

	public XmlReader(Reader reader) throws IOException {
		try {
			setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int next() throws IOException {
		try {
			// Second half of the synthetic step: the real first event was already consumed by
			// super.next, so it is returned here without advancing.
			if (declarationReported) {
				declarationReported = false;
				return super.getEventType();
			}
			int event = super.next();
			if (atStart) {
				atStart = false;
				// Checked only on the first event, because the declaration can only appear at the
				// start of the document.
				if (getProperty(XML_DECLARATION) != null) {
					declarationReported = true;
					return PROCESSING_INSTRUCTION;
				}
			}
			return event;
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int getEventType() {
		try {
			return declarationReported ? PROCESSING_INSTRUCTION : super.getEventType();
		} catch (XmlPullParserException e) {
			// A parser error here is reported as end of document, so read loops stop.
			return END_DOCUMENT;
		}
	}

	/**
	 * 当前开始标签上名为name的属性值,没有时为null
	 */
	public String getAttribute(String name) {
		// The namespace is null, so the attribute is matched by its plain name.
		return getAttributeValue(null, name);
	}

	/**
	 * HMAC-SHA1(RFC 2104),data与key均按UTF-8取字节
	 */
	public static byte[] hmac(String data, String key) {
		byte[] keyBytes = utf8(key);
		// 64 is the SHA-1 block size; longer keys are first hashed down to 20 bytes.
		if (keyBytes.length > 64) {
			keyBytes = HashUtil.sha1(keyBytes);
		}
		byte[] dataBytes = utf8(data);
		byte[] inner = new byte[64 + dataBytes.length];
		byte[] outer = new byte[64 + 20];
		for (int i = 0; i < 64; i++) {
			// Shorter keys are zero-padded to 64 bytes before the 0x36 and 0x5c pads are applied.
			byte k = i < keyBytes.length ? keyBytes[i] : 0;
			inner[i] = (byte) (k ^ 0x36);
			outer[i] = (byte) (k ^ 0x5c);
		}
		System.arraycopy(dataBytes, 0, inner, 64, dataBytes.length);
		// The outer input is the opad key followed by the inner hash; this assumes sha1 returns 20
		// bytes.
		System.arraycopy(HashUtil.sha1(inner), 0, outer, 64, 20);
		return HashUtil.sha1(outer);
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
