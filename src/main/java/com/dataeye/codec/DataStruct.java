package com.dataeye.codec;

/**
 * Base of every wire struct: a struct writes each of its fields with a fixed numeric tag and reads
 * them back by the same tags. A struct needs a public no-arg constructor, so that a reader can make
 * a fresh one from a sample.
 */
public abstract class DataStruct {

	public abstract void readFrom(StructReader in);

	public abstract void writeTo(StructWriter out);

	/**
	 * Only the fields are written, with no STRUCT header or end header around them; a reader
	 * starts at the first field.
	 */
	public byte[] toBytes() {
		StructWriter out = new StructWriter();
		writeTo(out);
		return out.toByteArray();
	}
}
