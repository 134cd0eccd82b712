/*
 * Carries one record's six values, which cannot change after construction; idx holds the
 * autoincrement key, and encode stays a raw int, unlike FileInfoItem's boolean.
 */
package com.cyvevik.fmav7.model;

import java.util.Locale;
import java.util.Objects;

/**
 * savelist table data
 */
public final class SavelistItem {
	
	/**
	 * table field.
	 * insert시 auto_increment로 설정되어있음.
	 */
	public final int idx;
	/**
	 * table field.
	 */
	public final int bbsIdx;
	/**
	 * table field.
	 */
	public final String category;
	/**
	 * table field.
	 */
	public final int encode;
	/**
	 * table field.
	 */
	public final int downChk;
	/**
	 * table field.
	 */
	public final long regdate;
	
	/**
	 * Stores the values as given; no field is checked or defaulted.
	 */
	public SavelistItem(int idx, int bbsIdx, String category, int encode, int downChk, long regdate) {
		this.idx = idx;
		this.bbsIdx = bbsIdx;
		this.category = category;
		this.encode = encode;
		this.downChk = downChk;
		this.regdate = regdate;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		SavelistItem that = (SavelistItem) o;
		// Compares all six fields, category by equals, matching the fields hashed in hashCode so
		// equal items share a hash.
		return (this.idx == that.idx) &&
				(this.bbsIdx == that.bbsIdx) &&
				(this.encode == that.encode) &&
				(this.downChk == that.downChk) &&
				(this.regdate == that.regdate) &&
				(this.category.equals(that.category));
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(idx, bbsIdx, category, encode, downChk, regdate);
	}
	
	@Override
	public String toString() {
		// Formats with the default locale; every numeric field uses %d and category is quoted.
		return String.format(Locale.getDefault(),
				"SavelistItem{" +
						"idx=%d, " +
						"bbsIdx=%d, " +
						"category='%s', " +
						"encode=%d, " +
						"downChk=%d, " +
						"regdate=%d" +
						"}",
				idx,
				bbsIdx,
				category,
				encode,
				downChk,
				regdate);
	}
}
