package com.google.code.difflib;

import difflib.Patch;

import java.util.List;

/**
 * Computes a Patch that describes how the original sequence turns into the revised one.
 */
public interface DiffAlgorithm {

	/**
	 * 计算2个数组的差异。
	 * @param original	比较的原始内容
	 * @param revised	比较的最终内容
	 */
	Patch diff(Object[] original, Object[] revised);

	/**
	 * 计算2个列表的差异。
	 * @param original	比较的原始内容
	 * @param revised	比较的最终内容
	 */
	Patch diff(List<?> original, List<?> revised);
}
