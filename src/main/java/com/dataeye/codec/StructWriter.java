package com.dataeye.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields. Each field starts with a header byte: the value's kind in the high four bits
 * and the tag in the low four; a tag of 15 or more is written as 15 followed by a tag byte. Then
 * comes the value: a byte, a 4-byte int, an 8-byte long, a string as its UTF-8 length (4 bytes) and
 * bytes, a struct as its fields and an end header, a list as its count and elements (tag 0), a map
 * as its count and each key (tag 0) and value (tag 1).
 */
public class StructWriter {

	/**
	 * These values fill the high four bits of every header, so there can be at most 16 kinds.
	 * Changing one makes bytes already stored unreadable.
	 */
	static final int BYTE = 0, INT = 1, LONG = 2, STRING = 3, STRUCT = 4, STRUCT_END = 5, LIST = 6, MAP = 7;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	private void header(int kind, int tag) {
		try {
			// Tag 15 can't stay in the low bits, since 15 there marks a following tag byte. A tag
			// above 255 keeps only its low byte.
			if (tag < 15) {
				out.writeByte(kind << 4 | tag);
			} else {
				out.writeByte(kind << 4 | 15);
				out.writeByte(tag);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeByte(byte value, int tag) {
		header(BYTE, tag);
		// Written straight to the byte stream; DataOutputStream holds no buffer, so the order of
		// bytes is kept. Only the value's low 8 bits are written.
		bytes.write(value);
	}

	public void write(int value, int tag) {
		header(INT, tag);
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(long value, int tag) {
		header(LONG, tag);
		try {
			out.writeLong(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(String value, int tag) {
		// Encoded before the header, so a null string throws before any byte is written.
		byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
		header(STRING, tag);
		try {
			out.writeInt(utf8.length);
			out.write(utf8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(DataStruct value, int tag) {
		header(STRUCT, tag);
		value.writeTo(this);
		// The reader checks only the end header's kind; its tag is always 0.
		header(STRUCT_END, 0);
	}

	public void write(Collection<?> values, int tag) {
		header(LIST, tag);
		// The count has no header of its own: a 4-byte int right after the LIST header.
		write(values.size());
		for (Object value : values) {
			// Each element gets its own header at tag 0. Any Collection, a Set too, is read back
			// as a list.
			writeValue(value, 0);
		}
	}

	public void write(Map<?, ?> values, int tag) {
		header(MAP, tag);
		write(values.size());
		// Entries are written in the map's own iteration order; the reader puts them in a HashMap.
		for (Map.Entry<?, ?> e : values.entrySet()) {
			writeValue(e.getKey(), 0);
			writeValue(e.getValue(), 1);
		}
	}

	private void write(int count) {
		try {
			out.writeInt(count);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only these types can be written: null, Boolean and others throw IllegalArgumentException.
	 */
	private void writeValue(Object value, int tag) {
		if (value instanceof Byte) {
			writeByte((Byte) value, tag);
		} else if (value instanceof Integer) {
			write((int) (Integer) value, tag);
		} else if (value instanceof Long) {
			write((long) (Long) value, tag);
		} else if (value instanceof String) {
			write((String) value, tag);
		} else if (value instanceof DataStruct) {
			write((DataStruct) value, tag);
		} else if (value instanceof Collection) {
			write((Collection<?>) value, tag);
		} else if (value instanceof Map) {
			write((Map<?, ?>) value, tag);
		} else {
			throw new IllegalArgumentException("can't write " + value + " at tag " + tag);
		}
	}
}
