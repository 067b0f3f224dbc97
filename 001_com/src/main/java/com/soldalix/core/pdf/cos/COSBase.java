package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.util.Map;

/**
 * COS 的基本类型
 * 
 */
public abstract class COSBase {

	/**
	 * A map of indices which changed due to reordering.
	 */
	Map<Integer, Integer> reorderMap;

	/**
	 * 判断是否插入空格
	 * 
	 * @param obj COSBase
	 * @return boolean
	 */
	protected boolean insertSpace(COSBase obj) {
		// These types begin with no delimiter, so without a space they would run into the previous
		// token. For example, 1 and 2 would merge into "12".
		if (obj instanceof COSBoolean) {
			return true;
		} else if (obj instanceof COSNull) {
			return true;
		} else if (obj instanceof COSNumber) {
			return true;
		} else if (obj instanceof COSObjectRef) {
			return true;
		}
		return false;
	}

	/**
	 * 将对象写入数据流
	 * @param out DataOutputStream
	 * @return int
	 * @throws PdfException
	 */
	public abstract int write(DataOutputStream out) throws PdfException;
	
	/**
	 * @param map A map of indices which changed due to reordering.
	 */
	public void setReorderMap(Map<Integer, Integer> map) {
		reorderMap = map;
	}

}
