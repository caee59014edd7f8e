/*
 * Builds HTTP multipart/form-data bodies in memory from FormParam values. buildMultipart writes
 * each non-null parameter as a part delimited by a fixed boundary token, and headers() supplies a
 * Content-Type carrying that same token, so the two must change together. readParam returns only
 * the raw bytes of one parameter's value. String values are encoded as UTF-8, File values are
 * copied byte for byte in 2048-byte chunks, and other types add nothing. I/O errors are logged and
 * rethrown.
 */
package com.nd.android.pandareader.sync;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public final class RequestBodyBuilder {
	/**
	 * Returns null for a null parameter and an empty array for a null value or an unsupported
	 * type; a String "ab" gives 2 bytes.
	 */
	public static byte[] readParam(FormParam param) throws IOException {

		ByteArrayOutputStream outputStream = null;
		try {
			if (param != null) {
				outputStream = new ByteArrayOutputStream();

				Object value = param.getValue();
				if (value != null) {
					if (value instanceof String) {
						outputStream.write(((String) value).getBytes("UTF-8"));
					} else if (value instanceof File) {
						BufferedInputStream input = null;
						try {
							input = new BufferedInputStream(new FileInputStream(
									(File) value));
							int bufferSize = 2048;
							byte[] buffer = new byte[bufferSize];
							int count;
							while ((count = input.read(buffer, 0, bufferSize)) != -1) {
								outputStream.write(buffer, 0, count);
							}
						} catch (Exception e) {
							Logger.error(e);
							throw e;
						} finally {
							if (input != null)
								try {
									input.close();
								} catch (Exception e) {
									Logger.verbose(e);
								}
						}
					}
				}
				outputStream.flush();

				return outputStream.toByteArray();
			}
			return null;
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (Exception e2) {
					Logger.verbose(e2);
				}
		}
	}

	/**
	 * The body opens with CRLF before the first delimiter. For one String parameter named a with
	 * value x, the output is CRLF, "--" plus the boundary and CRLF, the Content-Disposition
	 * header, a blank line, x and CRLF, then the closing delimiter with a trailing "--" and CRLF.
	 */
	public static byte[] buildMultipart(FormParam... formParams)
			throws IOException {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			outputStream.write("\r\n".getBytes("UTF-8"));

			if ((formParams != null) && (formParams.length > 0)) {
				for (FormParam param : formParams) {
					if (param == null) {
						continue;
					}

					outputStream.write("--".getBytes("UTF-8"));
					outputStream
							.write("AxKhTmLbOuNdArY12aX".getBytes("UTF-8"));
					outputStream.write("\r\n".getBytes("UTF-8"));

					Object value = param.getValue();
					// A null value leaves only the delimiter line already written for this
					// parameter; the same holds for values that are neither String nor File.
					if (value == null) {
						continue;
					}
					if (value instanceof String) {
						outputStream
								.write(("Content-Disposition: form-data; name=\""
										+ param.name + "\"")
										.getBytes("UTF-8"));
						// Ends the header line and adds the blank line that separates headers from
						// content.
						writeSeparator(outputStream);
						outputStream.write(((String) value).getBytes("UTF-8"));
						outputStream.write("\r\n".getBytes("UTF-8"));
					} else if (value instanceof File) {
						outputStream
								.write(("Content-Disposition: form-data; name=\""
										+ param.name
										+ "\";filename=\""
										+ param.getFileName() + "\"")
										.getBytes("UTF-8"));
						outputStream.write("\r\n".getBytes("UTF-8"));
						outputStream
								.write("Content-Type: application/octet-stream"
										.getBytes("UTF-8"));
						writeSeparator(outputStream);
						BufferedInputStream input = null;
						try {
							input = new BufferedInputStream(new FileInputStream(
									(File) value));
							int bufferSize = 2048;
							byte[] buffer = new byte[bufferSize];
							int count;
							while ((count = input.read(buffer, 0, bufferSize)) != -1) {
								outputStream.write(buffer, 0, count);
							}
						} catch (Exception e) {
							Logger.error(e);
							throw e;
						} finally {
							try {
								if (input != null)
									input.close();
							} catch (Exception e) {
								Logger.verbose(e);
							}
						}
						// The CRLF after the file bytes ends the part before the next delimiter.
						outputStream.write("\r\n".getBytes("UTF-8"));
					}
				}
			}
			// The closing delimiter is written even with no parameters, giving just a leading CRLF
			// and this line.
			outputStream.write("--".getBytes("UTF-8"));
			outputStream.write("AxKhTmLbOuNdArY12aX".getBytes("UTF-8"));
			outputStream.write("--".getBytes("UTF-8"));
			outputStream.write("\r\n".getBytes("UTF-8"));
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			outputStream.close();
		}
	}

	private static void writeSeparator(ByteArrayOutputStream httpRequestBodyWriter)
			throws IOException {
		httpRequestBodyWriter.write("\r\n".getBytes("UTF-8"));
		httpRequestBodyWriter.write("\r\n".getBytes("UTF-8"));
	}

	/**
	 * Returns a new map on each call, so callers may change it freely.
	 */
	public static HashMap<String, Object> headers() {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Connection", "Keep-Alive");

		headers.put("Content-Type",
				"multipart/form-data;boundary=AxKhTmLbOuNdArY12aX");
		return headers;
	}

}
