package com.dataeye.model;

import com.dataeye.codec.DataStruct;
import com.dataeye.codec.StructReader;
import com.dataeye.codec.StructWriter;

/** Wire struct for an extra record in a ReportRequest. No file reads or writes a field of it yet. */
public class ExtraRecord extends DataStruct {

	@Override
	public void readFrom(StructReader in) {
	}

	@Override
	public void writeTo(StructWriter out) {
	}
}
