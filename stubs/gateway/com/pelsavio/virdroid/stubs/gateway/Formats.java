/*
 * Stand-in part: wire formats for the stand-in gateway (StandInGateway), which stands in for the
 * sign-in gateway server the app talks to. It holds a small JSON reader/writer, a DER writer that
 * makes the self-signed X.509 certificate the stand-in serves HTTPS with (the JDK has no public API
 * for creating certificates), and a PNG writer for the icons and wallpapers. JDK only.
 */
package com.pelsavio.virdroid.stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.IntBinaryOperator;
import java.util.zip.*;

final class Formats {

	private Formats() {
	}

	// ---- JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double ----

	static Object parseJson(String text) {
		int[] pos = { 0 };
		Object value = readValue(text, pos);
		skipSpace(text, pos);
		if (pos[0] != text.length())
			throw new IllegalArgumentException("trailing text at " + pos[0]);
		return value;
	}

	private static void skipSpace(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0])))
			p[0]++;
	}

	private static Object readValue(String s, int[] p) {
		skipSpace(s, p);
		if (p[0] >= s.length())
			throw new IllegalArgumentException("unexpected end of JSON");
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			p[0]++;
			skipSpace(s, p);
			if (s.charAt(p[0]) == '}') {
				p[0]++;
				return map;
			}
			while (true) {
				skipSpace(s, p);
				String key = (String) readValue(s, p);
				skipSpace(s, p);
				expect(s, p, ':');
				map.put(key, readValue(s, p));
				skipSpace(s, p);
				if (s.charAt(p[0]++) == '}')
					return map;
			}
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			p[0]++;
			skipSpace(s, p);
			if (s.charAt(p[0]) == ']') {
				p[0]++;
				return list;
			}
			while (true) {
				list.add(readValue(s, p));
				skipSpace(s, p);
				if (s.charAt(p[0]++) == ']')
					return list;
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			p[0]++;
			while (true) {
				char ch = s.charAt(p[0]++);
				if (ch == '"')
					return sb.toString();
				if (ch != '\\') {
					sb.append(ch);
					continue;
				}
				char e = s.charAt(p[0]++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
				default: sb.append(e);
				}
			}
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, p[0])) {
				p[0] += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = p[0];
		while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0)
			p[0]++;
		String num = s.substring(start, p[0]);
		if (num.isEmpty())
			throw new IllegalArgumentException("bad JSON at " + start);
		return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
	}

	private static void expect(String s, int[] p, char c) {
		if (s.charAt(p[0]++) != c)
			throw new IllegalArgumentException("expected " + c + " at " + (p[0] - 1));
	}

	static String toJson(Object v) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, v);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>) v).size(); i++) {
				if (i > 0)
					sb.append(',');
				writeJson(sb, ((List<?>) v).get(i));
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	// ---- DER: a self-signed X.509 v3 certificate (SHA256withRSA) ----

	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts)
			body.writeBytes(part);
		int n = body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (n < 0x80) {
			out.write(n);
		} else {
			byte[] len = BigInteger.valueOf(n).toByteArray();
			int skip = len[0] == 0 ? 1 : 0;
			out.write(0x80 | (len.length - skip));
			out.write(len, skip, len.length - skip);
		}
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

	private static byte[] oid(String dotted) {
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(40 * Integer.parseInt(arcs[0]) + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			long v = Long.parseLong(arcs[i]);
			int shift = 63 - Long.numberOfLeadingZeros(v | 1);
			for (int s = shift - shift % 7; s > 0; s -= 7)
				out.write((int) (0x80 | (v >>> s) & 0x7f));
			out.write((int) (v & 0x7f));
		}
		return der(0x06, out.toByteArray());
	}

	private static byte[] time(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return der(0x17, f.format(d).getBytes(StandardCharsets.US_ASCII));
	}

	private static byte[] name(String cn) {
		return der(0x30, der(0x31, der(0x30, oid("2.5.4.3"), der(0x0c, cn.getBytes(StandardCharsets.UTF_8)))));
	}

	/** A self-signed certificate for keys, naming commonName, valid for IP 127.0.0.1 and localhost. */
	static X509Certificate selfSignedCertificate(KeyPair keys, String commonName) throws Exception {
		byte[] sigAlg = der(0x30, oid("1.2.840.113549.1.1.11"), new byte[] { 0x05, 0x00 });
		long now = System.currentTimeMillis();
		byte[] basicConstraints = der(0x30, oid("2.5.29.19"), new byte[] { 0x01, 0x01, (byte) 0xff },
				der(0x04, der(0x30, new byte[] { 0x01, 0x01, (byte) 0xff })));
		byte[] altNames = der(0x30, oid("2.5.29.17"), der(0x04, der(0x30,
				der(0x87, new byte[] { 127, 0, 0, 1 }), der(0x82, "localhost".getBytes(StandardCharsets.US_ASCII)))));
		byte[] tbs = der(0x30,
				der(0xa0, der(0x02, new byte[] { 2 })),
				der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
				sigAlg,
				name(commonName),
				der(0x30, time(new Date(now - 86400000L)), time(new Date(now + 3650L * 86400000L))),
				name(commonName),
				keys.getPublic().getEncoded(),
				der(0xa3, der(0x30, basicConstraints, altNames)));
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(tbs);
		byte[] signature = signer.sign();
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		byte[] cert = der(0x30, tbs, sigAlg, der(0x03, bits));
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert));
	}

	// ---- PNG: an 8-bit RGB image whose pixel (x, y) is rgb(x, y) ----

	static byte[] png(int width, int height, IntBinaryOperator rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
			for (int y = 0; y < height; y++) {
				z.write(0);
				for (int x = 0; x < width; x++) {
					int c = rgb.applyAsInt(x, y);
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
