/*
 * Keeps an account's saved state as a struct whose fields are written in ascending tag order, 0 to
 * 9, the order StructReader needs because its seek stops once it passes a tag.
 */
package com.dataeye.model;

import com.dataeye.codec.DataStruct;
import com.dataeye.codec.StructReader;
import com.dataeye.codec.StructWriter;

/** An account's saved state. tags is wrapped in commas, like ",a,b,". */
public class AccountRecord extends DataStruct {

	public String accountId = "";

	public boolean pending = false;

	public String region = null;

	public int bindState = 0;

	public int vipLevel = 0;

	public int rank = 0;

	public int status = 0;

	public int group = 0;

	public int score = 0;

	public String tags = null;

	@Override
	public void readFrom(StructReader in) {
		// Tag 0 is the one required field, so reading a record without it throws
		// IllegalStateException.
		this.accountId = in.readString(0, true);
		this.pending = in.read((byte) 0, 1, false) != 0;
		this.region = in.readString(2, false);
		// Each int passes its current value as the default, so an absent tag leaves it unchanged:
		// 0 on a fresh record.
		this.bindState = in.read(this.bindState, 3, false);
		this.vipLevel = in.read(this.vipLevel, 4, false);
		this.rank = in.read(this.rank, 5, false);
		this.status = in.read(this.status, 6, false);
		this.group = in.read(this.group, 7, false);
		this.score = in.read(this.score, 8, false);
		this.tags = in.readString(9, false);
	}

	@Override
	public void writeTo(StructWriter out) {
		out.write(this.accountId, 0);
		out.writeByte((byte) (this.pending ? 1 : 0), 1);
		// When region or tags is null it is not written, and it reads back as null.
		if (null != this.region) {
			out.write(this.region, 2);
		}
		out.write(this.bindState, 3);
		out.write(this.vipLevel, 4);
		out.write(this.rank, 5);
		out.write(this.status, 6);
		out.write(this.group, 7);
		out.write(this.score, 8);
		if (null != this.tags) {
			out.write(this.tags, 9);
		}
	}
}
