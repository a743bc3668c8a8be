package app.util;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Utility methods related to the compression.
 */
public class CompressionUtils {

	/**
	 * Data compression.
	 * @param data The data to compress.
	 * @return compressed data.
	 * @throws IOException if writing the compressed data fails.
	 */
	public static byte[] deflate(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			// Null and empty input are returned unchanged, matching inflate, so the round trip
			// holds for them.
			return data;
		}
		// The input length is only an initial capacity, and the buffer grows as needed.
		ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
		try {
			deflateStream(data, output);
			return output.toByteArray();
		} finally {
			output.close();
		}
	}

	private static void deflateStream(@NonNull byte[] data, @NonNull OutputStream output) throws IOException {
		Deflater deflater = new Deflater();
		DeflaterOutputStream outputStream = null;
		try {
			outputStream = new DeflaterOutputStream(output, deflater);
			outputStream.write(data);
		} finally {
			if (outputStream != null) {
				// close writes the final compressed block, so the output is incomplete until this
				// runs.
				outputStream.close();
			}
			// The stream's close does not end a Deflater supplied by the caller, so its native
			// memory is freed here.
			deflater.end();
		}
	}

	public static byte[] inflate(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			return data;
		}

		ByteArrayInputStream buffer = new ByteArrayInputStream(data);
		ByteArrayOutputStream output = new ByteArrayOutputStream(512);

		try {
			inflateStream(buffer, output);
			return output.toByteArray();
		} finally {
			buffer.close();
			output.close();
		}
	}

	private static void inflateStream(@NonNull InputStream input, @NonNull OutputStream output) throws IOException {
		InflaterInputStream inputStream = null;
		try {
			inputStream = new InflaterInputStream(input);
			// Copies in 512-byte chunks, and the output grows past its initial 512-byte capacity.
			final byte[] buffer = new byte[512];
			int read;
			// read returns -1 only at the end of the compressed stream. Truncated or malformed
			// data throws an IOException.
			while ((read = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
}
