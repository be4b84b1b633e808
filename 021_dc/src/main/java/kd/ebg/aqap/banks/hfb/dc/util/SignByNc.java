/*
 * Signs a text string through a separate signing service over a plain socket, using a bank
 * parameter for the host and another for the port. The text is wrapped in an HTTP-style POST
 * header whose Content-Length is its GBK byte count. It is written out, the whole reply is read
 * until the peer closes, and getSign parses the reply as XML. A result of "0" yields the body's
 * sign text. In unit-test mode the fixed value "test" is returned without exchanging data.
 */
package kd.ebg.aqap.banks.hfb.dc.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SignByNc {

	/**
	 * These fields hold per-call state, so each signature should use its own instance, as
	 * PayPacker does.
	 */
	private Socket socket = null;
	private String header;
	private String miwen;
	EBGLogger log = EBGLogger.getInstance().getLogger(getClass());
	private static final String testSign = "test";
	public String sign(String signSrc) throws IOException {

		BufferedWriter wr = null;
		BufferedReader rd = null;
		try {
			log.info("原始签名数据：" + signSrc);
			// Round-tripping through GBK bytes turns any character GBK cannot encode into '?'. The
			// text that is signed then matches what a GBK writer will send.
			String str = new String(signSrc.getBytes("GBK"), "ISO8859-1");
			signSrc = new String(str.getBytes("ISO8859-1"), "GBK");
			log.info("转为GBK编码后签名数据:{}", signSrc);

			//1.签名数据处理
			signSrc = setSignHeader(signSrc) + signSrc;

			//2.建立socket连接
			String verifyIp = RequestContextUtils.getBankParameterValue("ip");
			String verifyPort = RequestContextUtils.getBankParameterValue("signPort");
			// A missing or non-numeric signPort fails here with NumberFormatException, which the
			// catch below turns into the generic signing error.
			Integer port = Integer.parseInt(verifyPort);
			log.info("恒丰银行签名服务ip:{},端口:{}", verifyIp, verifyPort);
			socket = new Socket(verifyIp, port);

			//3.单元测试直接返回模拟签名
			EBContext context = EBContext.getContext();
			boolean unitTest = context.isUnitTest();
			if (unitTest) {
				return testSign;
			}

			//4.正式环境真正连接银行进行签名
			// 4.1写数据
			wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"));
			// The header and body are written together as one GBK stream and flushed, so the
			// service gets the full request before the read starts.
			wr.write(signSrc);
			wr.flush();

			// 4.2读数据
			rd = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line = null;
			StringBuilder sb = new StringBuilder();
			// Reading stops only at end of stream, so the service must close the connection. Line
			// breaks are dropped when the lines are joined.
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			String returnStr = sb.toString();
			log.info("签名数据返回：" + returnStr);

			//5.签名结果解析
			miwen = getSign(returnStr);
		} catch (Exception e) {
			log.error("恒丰银行签名出现异常", e);
			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("恒丰银行签名出现异常",
					"SignByNc_0", "ebg-aqap-banks-hfb-dc"));
		} finally {
			if (wr != null) {
				wr.close();
			}
			if (rd != null) {
				rd.close();
			}
			if (socket != null) {
				socket.close();
			}
		}
		return miwen;
	}

	private String setSignHeader(String signSrc) {
		int length = 0;
		try {
			length = signSrc.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			log.error("不支持的编码");
		}
		log.info("签名报文Content-Length:{}", length);
		// Content-Length must equal the GBK byte count of the body. A body of three Chinese
		// characters and two ASCII letters gives 3*2+2 = 8.
		header = "POST /servlet/ABC95599.Trans HTTP/1.1\r\n"
				+ "Content-Type: INFOSEC_SIGN/1.0\r\n"
				+ "Content-Length: " + length + "\r\n"
				+ "User-Agent: Jakarta Commons-HttpClient/2.0.2\r\n"
				+ "Host: 127.0.0.1\r\n\r\n";
		return header;
	}

	public String getSign(String str) throws EBServiceException {
		Element root = string2Root(str, RequestContextUtils.getCharset());
		Element head = root.getChild("head");
		String result = head.getChildText("result");
		String title = head.getChildText("title");
		// Any result other than "0" throws, with the reply's title as the reason.
		if (!"0".equalsIgnoreCase(result))
			throw EBExceiptionUtil.serviceException(String.format(
					ResManager.loadKDString("签名失败，原因：%s", "SignByNc_5",
							"ebg-aqap-banks-hfb-dc"), title));

		Element body = root.getChild("body");
		return body.getChildText("sign");
	}

	/**
	 * The response charset from the request context is used both in the added XML declaration and
	 * to encode the text back into bytes.
	 */
	public static Element string2Root(String content, String encoding)
			throws EBServiceException {
		Document document = string2Document(content, encoding);
		return document.getRootElement();
	}

	private static Document string2Document(String content, String encoding)
			throws EBServiceException {
		String data = content;
		// Anything before the first "<html" is dropped, so a reply that starts with header text
		// still parses from its markup.
		int startPoint = content.indexOf("<html");
		if (-1 != startPoint) {
			content = content.substring(startPoint);
		}

		// A declaration is added in front of the content, so the text must not already contain one
		// after the cut.
		content = "<?xml version=\"1.0\" encoding = " + "\"" + encoding + "\""
				+ "?>" + content;

		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(content.getBytes(encoding));
			SAXBuilder builder = new SAXBuilder();
			// 禁止加载外部实体和外部DTD
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return builder.build(bais);
		} catch (UnsupportedEncodingException e) {
			throw EBExceiptionUtil.serviceException(String.format(
					ResManager.loadKDString("不支持字符集%s", "SignByNc_6",
							"ebg-aqap-banks-hfb-dc"), encoding),
					e);
		} catch (UTFDataFormatException e) {
         throw EBExceiptionUtil.serviceException(
             String.format(
                 ResManager.loadKDString("字符集不符,实际报文字符集不是%s", "SignByNc_7",
                     "ebg-aqap-banks-hfb-dc"),
					 encoding),e);
		} catch (Exception e) {
         // The error message shows the reply as received, kept in data before it was cut or given
         // a declaration.
         throw EBExceiptionUtil.serviceException(
             String.format(ResManager.loadKDString("不是xml格式 :%s", "SignByNc_8",
                 "ebg-aqap-banks-hfb-dc"),
					 data),e);
		} finally {
			// The byte stream is closed quietly on every path.
			IOUtils.closeInputStreamQuietly(bais);
		}
	}
}
