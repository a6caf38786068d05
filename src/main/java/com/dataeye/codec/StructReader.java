package com.dataeye.codec;

import static com.dataeye.codec.StructWriter.BYTE;
import static com.dataeye.codec.StructWriter.INT;
import static com.dataeye.codec.StructWriter.LIST;
import static com.dataeye.codec.StructWriter.LONG;
import static com.dataeye.codec.StructWriter.MAP;
import static com.dataeye.codec.StructWriter.STRING;
import static com.dataeye.codec.StructWriter.STRUCT;
import static com.dataeye.codec.StructWriter.STRUCT_END;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tagged fields that StructWriter writes, in ascending tag order. A field that is not
 * asked for is skipped. A required tag that is missing throws; a missing optional one gives the
 * default passed in, or null for strings and objects.
 */
public class StructReader {

	private final ByteBuffer in;
	/**
	 * Kind of the field seek last found; number, string and expect go by it.
	 */
	private int kind;

	public StructReader(byte[] data) {
		in = ByteBuffer.wrap(data);
	}

	/** Moves to the field with this tag in the current struct; false (or a throw) when it is absent. */
	private boolean seek(int tag, boolean required) {
		while (in.hasRemaining()) {
			int start = in.position();
			// The kind is in the high four bits, the tag in the low four: 0x13 is an INT at tag 3,
			// 0x4F 0x14 a STRUCT at tag 20.
			int head = in.get() & 0xff;
			int fieldKind = head >> 4;
			int fieldTag = (head & 15) == 15 ? in.get() & 0xff : head & 15;
			// Fields come in ascending tag order, so a higher tag or the end header means the tag
			// is absent. The position is put back, so the next read or endStruct sees that header.
			// Tags must therefore be read in ascending order: a lower tag asked for after a higher
			// one is not found.
			if (fieldKind == STRUCT_END || fieldTag > tag) {
				in.position(start);
				break;
			}
			if (fieldTag == tag) {
				kind = fieldKind;
				return true;
			}
			skip(fieldKind);
		}
		if (required) {
			throw new IllegalStateException("required tag " + tag + " is missing");
		}
		return false;
	}

	private void skip(int fieldKind) {
		switch (fieldKind) {
		case BYTE:
			in.get();
			break;
		case INT:
			in.getInt();
			break;
		case LONG:
			in.getLong();
			break;
		case STRING:
			// Skips the string's bytes after its 4-byte length.
			in.position(in.position() + in.getInt());
			break;
		case STRUCT:
			endStruct();
			break;
		case LIST:
		case MAP:
			// A map holds two values per entry, key and value, each with its own header.
			int values = in.getInt() * (fieldKind == MAP ? 2 : 1);
			for (int i = 0; i < values; i++) {
				// A list or map value has a header of its own; its tag is not needed for skipping.
				int head = in.get() & 0xff;
				if ((head & 15) == 15) {
					in.get();
				}
				skip(head >> 4);
			}
			break;
		default:
			throw new IllegalStateException("unknown field kind " + fieldKind);
		}
	}

	/** Skips what is left of the current struct and its end header. */
	private void endStruct() {
		// A nested struct is skipped through skip, which calls back here. Data that ends before
		// the end header throws BufferUnderflowException.
		while (true) {
			int head = in.get() & 0xff;
			if ((head & 15) == 15) {
				in.get();
			}
			if (head >> 4 == STRUCT_END) {
				return;
			}
			skip(head >> 4);
		}
	}

	private long number() {
		switch (kind) {
		case BYTE:
			// A byte is sign-extended: 0xFF reads as -1.
			return in.get();
		case INT:
			return in.getInt();
		case LONG:
			return in.getLong();
		default:
			throw new IllegalStateException("field kind " + kind + " is not a number");
		}
	}

	public byte read(byte def, int tag, boolean required) {
		// The cast cuts a wider value: a LONG field read as a byte keeps only its low 8 bits.
		return seek(tag, required) ? (byte) number() : def;
	}

	public int read(int def, int tag, boolean required) {
		return seek(tag, required) ? (int) number() : def;
	}

	public long read(long def, int tag, boolean required) {
		return seek(tag, required) ? number() : def;
	}

	public String readString(int tag, boolean required) {
		return seek(tag, required) ? string() : null;
	}

	private String string() {
		expect(STRING);
		// A negative length throws NegativeArraySizeException; one past the data's end throws
		// BufferUnderflowException.
		byte[] utf8 = new byte[in.getInt()];
		in.get(utf8);
		return new String(utf8, StandardCharsets.UTF_8);
	}

	/**
	 * Reads a struct, list or map shaped like the sample: a fresh struct of the sample's class, a
	 * list of fresh elements like the sample's first (the sample is not part of the result), a map
	 * with keys and values like the sample's entry. Boxed numbers and strings are read as such.
	 */
	public Object read(Object sample, int tag, boolean required) {
		if (!seek(tag, required)) {
			return null;
		}
		if (sample instanceof Byte || sample instanceof Integer || sample instanceof Long) {
			long value = number();
			// Narrowed like the primitive reads: a LONG field read with an Integer sample keeps
			// its low 32 bits.
			return sample instanceof Byte ? (Object) (byte) value
					: sample instanceof Integer ? (Object) (int) value : (Object) value;
		}
		if (sample instanceof String) {
			return string();
		}
		if (sample instanceof DataStruct) {
			expect(STRUCT);
			DataStruct struct = fresh((DataStruct) sample);
			struct.readFrom(this);
			// Skips the fields readFrom didn't ask for and the end header, so the outer struct's
			// reading goes on after this struct.
			endStruct();
			return struct;
		}
		if (sample instanceof List) {
			expect(LIST);
			// The sample list needs at least one element; an empty one throws
			// IndexOutOfBoundsException.
			Object element = ((List<?>) sample).get(0);
			int count = in.getInt();
			ArrayList<Object> list = new ArrayList<Object>(count);
			for (int i = 0; i < count; i++) {
				// Every element is written at tag 0 and comes right after the one before, so seek
				// finds it at once.
				list.add(read(element, 0, true));
			}
			return list;
		}
		if (sample instanceof Map) {
			expect(MAP);
			// The sample map needs at least one entry; an empty one throws NoSuchElementException.
			Map.Entry<?, ?> entry = ((Map<?, ?>) sample).entrySet().iterator().next();
			int count = in.getInt();
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < count; i++) {
				// Key first, then value, as StructWriter writes them. A key that comes twice keeps
				// the later value.
				Object key = read(entry.getKey(), 0, true);
				map.put(key, read(entry.getValue(), 1, true));
			}
			return map;
		}
		throw new IllegalArgumentException("can't read a value like " + sample);
	}

	private void expect(int wanted) {
		if (kind != wanted) {
			throw new IllegalStateException("field kind " + kind + ", expected " + wanted);
		}
	}

	private static DataStruct fresh(DataStruct sample) {
		try {
			// A constructor that isn't public throws IllegalAccessException here, which is turned
			// into the exception below.
			return sample.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no public no-arg constructor in " + sample.getClass(), e);
		}
	}
}
