/*
 * serve resolves the request path under rootDir and answers 404 for anything outside it or not a
 * regular file. serveFile then parses a single Range header and opens the file at the start
 * offset. When a key is set it wraps the stream in XorInputStream, then returns a fixed-length
 * response of end-start+1 bytes. The static key is read once per request, so a change affects only
 * later requests. Decryption follows absolute file offsets, which is why the wrapper is given the
 * start position.
 */
package com.zalrovik.mycloudclassroom.proxy;

import android.util.Log;

import com.telmevia.cloudclass.utils.XorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地播放代理：在 host:port 上把 wwwroot 下的文件按 HTTP 提供给播放器，支持 Range（播放器拖动时用）。
 * secretkey 不为空时，文件按 XorUtils.decodeFile 的方式加密保存，读出时逐字节解密；
 * 为空时原样提供（FileDownloader 下载的文件是明文）。
 */
public class SimpleWebServer extends NanoHTTPD {
	private static final String TAG = "SimpleWebServer";

	/** 解密用的密钥，播放器在启动服务前设置 */
	public static String secretkey;

	private final File rootDir;
	private final boolean quiet;

	public SimpleWebServer(String host, int port, File wwwroot, boolean quiet) {
		super(host, port);
		this.rootDir = wwwroot;
		this.quiet = quiet;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		if (!quiet) {
			Log.i(TAG, session.getMethod() + " '" + uri + "' " + session.getHeaders().get("range"));
		}
		// uri keeps its leading '/', so "/v/a.mp4" resolves to rootDir/v/a.mp4.
		File file = new File(rootDir, uri);
		try {
			// Canonical paths resolve ".." and links, so "/../x" lands outside rootDir and gets
			// 404. The added separator stops a sibling such as "wwwroot2" from matching "wwwroot".
			if (!file.getCanonicalPath().startsWith(rootDir.getCanonicalPath() + File.separator)
					|| !file.isFile()) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT,
						"Not found: " + uri);
			}
			// The header name is lower case because NanoHTTPD stores request header names in lower
			// case.
			return serveFile(file, session.getHeaders().get("range"));
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
					e.getMessage());
		}
	}

	private Response serveFile(File file, String range) throws IOException {
		String mime = getMimeTypeForFile(file.getName());
		long length = file.length();
		long start = 0;
		// With no range the whole file is sent: bytes 0 to length-1.
		long end = length - 1;
		boolean partial = false;
		if (range != null && range.startsWith("bytes=")) {
			String spec = range.substring("bytes=".length());
			int minus = spec.indexOf('-');
			if (minus >= 0) {
				String from = spec.substring(0, minus).trim();
				String to = spec.substring(minus + 1).trim();
				if (from.length() == 0) {
					// bytes=-n: the last n bytes
					start = Math.max(0, length - Long.parseLong(to));
				} else {
					start = Long.parseLong(from);
					if (to.length() > 0) {
						// An end past the file is clamped: "bytes=500-5000" on 1000 bytes gives
						// 500-999, and "bytes=500-" keeps end at 999.
						end = Math.min(end, Long.parseLong(to));
					}
				}
				partial = true;
			}
		}
		if (partial && start >= length) {
			Response res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE,
					MIME_PLAINTEXT, "");
			res.addHeader("Content-Range", "bytes */" + length);
			return res;
		}
		InputStream in = new FileInputStream(file);
		long skip = start;
		// Skips on the raw stream before wrapping, so the decoder's position is given as start
		// instead of counting these bytes.
		while (skip > 0) {
			long n = in.skip(skip);
			if (n <= 0) {
				break;
			}
			skip -= n;
		}
		// Copied once, so this request uses a single key throughout.
		String key = secretkey;
		if (key != null && key.length() > 0) {
			in = new XorInputStream(in, key.getBytes(), start);
		}
		// The length is in bytes: a range of 500-999 gives 500.
		long count = end - start + 1;
		Response res = newFixedLengthResponse(
				partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime, in, count);
		// Tells the player it may seek with Range requests.
		res.addHeader("Accept-Ranges", "bytes");
		if (partial) {
			res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		return res;
	}

	/**
	 * 解密读出的字节：与 XorUtils.decodeFile 一样，每 XorUtils.encodelength 个字节的块从密钥开头重新异或。
	 */
	private static class XorInputStream extends FilterInputStream {
		private final byte[] key;
		private long position;

		XorInputStream(InputStream in, byte[] key, long position) {
			super(in);
			this.key = key;
			this.position = position;
		}

		private byte decode(int b) {
			// position counts absolute file offsets. The key index steps through the key and
			// restarts at 0 at every multiple of XorUtils.encodelength, so a byte decodes the same
			// whatever range was requested.
			int index = (int) ((position % XorUtils.encodelength) % key.length);
			position++;
			return (byte) (b ^ key[index]);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			// & 0xff turns the signed decoded byte back into 0..255, so it can't be taken for -1
			// at end of stream.
			return b < 0 ? b : decode(b) & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			// At end of stream n is -1, so the loop is skipped and -1 is passed on.
			int n = super.read(b, off, len);
			for (int i = 0; i < n; i++) {
				b[off + i] = decode(b[off + i]);
			}
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			long skipped = super.skip(n);
			// Skipped bytes still advance position, so later bytes stay lined up with the key.
			position += skipped;
			return skipped;
		}
	}
}
