/*
 * Converts a total width or height into sizes for the graves page by multiplying it by fixed
 * fractions. Each method is a single multiplication with no shared state, so the methods can be
 * called in any order.
 */
package com.quanezo.BillionGraves;

/**
 * Class for calculations relating to the size of the graves page
 *
 */
public class PageSize {
	//Percentages of the total screen size
	private static final float screenWidthPercentage = .80f;
	private static final float screenHeightPercentage = 0.9f;
	/**
	 * The two width margins plus the screen width add up to the whole width. For a width of 1000
	 * they give 33.3, 800 and 166.7, which sum to 1000.
	 */
	private static final float firstWidthMarginPercentage = 0.033333333333f;
	private static final float secondWidthMarginPercentage = 0.166666666666f;
	private static final float topHeightMarginPercentage = 0.05f;
	
	public static float getFirstWidthMargin(float totalWidth) {
		return firstWidthMarginPercentage * totalWidth;
	}
	
	public static float getScreenWidth(float totalWidth) {
		return totalWidth * screenWidthPercentage;
	}
	
	public static float getSecondWidthMargin(float totalWidth) {
		return secondWidthMarginPercentage * totalWidth;
	}
	
	public static float getTopHeightMargin(float totalHeight) {
		return topHeightMarginPercentage * totalHeight;
	}

	public static float getScreenHeight(float totalHeight) {
		return totalHeight * screenHeightPercentage;
	}
}
