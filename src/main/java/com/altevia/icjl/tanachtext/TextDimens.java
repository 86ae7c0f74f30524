/*
 * Caches colors, paddings, text sizes and scale fractions read from app resources in static
 * fields, filled once by loadResources from the first Context passed in. The color getters choose
 * between a day value and an alternate value by checking AppPrefs.isNightMode() on each call, so
 * they follow the current mode without reloading. The dimension fields are public and read
 * directly. loadResources must run before any of these values are read, or they hold the default
 * zero.
 */
package com.altevia.icjl.tanachtext;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;


import com.altevia.tanachbible.AppPrefs;

public class TextDimens {

	static int primaryColor;
	static int secondaryColor;
	public static int tanachTextColor;
	private static int tanachTextColorAlt;
	private static int englishColor;
	private static int englishColorAlt;
	private static int rashiLabelColor;
	private static int rashiColor;
	private static int rashiColorAlt;
	private static int erashiLabelColor;
	private static int erashiColor;
	private static int erashiColorAlt;
	private static int flowingColor;
	private static int flowingColorAlt;

	public static int paddingSmall;
	public static int paddingLarge;
	public static float textSize;
	public static float lineHeight;
    public static float hebrewScale;
    public static float englishScale;
    public static float rashiScale;
	public static int marginSmall;
	static int smallMargin;


    public static int getEnglishColor() {
		return AppPrefs.isNightMode() ? englishColorAlt : englishColor;
	}

	public static int getTanachTextColor() {
		return AppPrefs.isNightMode() ? tanachTextColorAlt : tanachTextColor;
	}

	public static int getFlowingColor() {
		return AppPrefs.isNightMode() ? flowingColorAlt : flowingColor;
	}

	/**
	 * Unlike the other getters, night mode here yields erashiLabelColor rather than a separate
	 * alternate of rashiLabelColor.
	 */
	public static int getRashiLabelColor() {
		return AppPrefs.isNightMode() ? erashiLabelColor : rashiLabelColor;
	}

	public static int getRashiColor() {
		return AppPrefs.isNightMode() ? rashiColorAlt : rashiColor;
	}

	public static int getErashiColor() {
		return AppPrefs.isNightMode() ? erashiColorAlt : erashiColor;
	}

	public static float lineSpacing;

	/**
	 * Guards loadResources: once true, later calls do nothing, so the values stay those read from
	 * the first Context even if configuration changes.
	 */
	private static boolean loaded;


	public static void loadResources(Context ctx) {
		if(!loaded) {
			loaded = true;
			Resources resources = ctx.getResources();
			primaryColor = ContextCompat.getColor(ctx, R.color.primary);
			secondaryColor = ContextCompat.getColor(ctx, R.color.secondary);
			tanachTextColor = ContextCompat.getColor(ctx, R.color.tanachText);
			tanachTextColorAlt = ContextCompat.getColor(ctx, R.color.tanachTextAlt);
			englishColor = ContextCompat.getColor(ctx, R.color.english);
			englishColorAlt = ContextCompat.getColor(ctx, R.color.englishAlt);
			rashiLabelColor = ContextCompat.getColor(ctx, R.color.rashiLabel);
			erashiLabelColor = ContextCompat.getColor(ctx, R.color.erashiLabel);
			rashiColor = ContextCompat.getColor(ctx, R.color.rashi);
			rashiColorAlt = ContextCompat.getColor(ctx, R.color.rashiAlt);
			erashiColor = ContextCompat.getColor(ctx, R.color.erashi);
			erashiColorAlt = ContextCompat.getColor(ctx, R.color.erashiAlt);
			flowingColor = ContextCompat.getColor(ctx, R.color.flowing);
			flowingColorAlt = ContextCompat.getColor(ctx, R.color.flowingAlt);
			// With base and pbase both 1, getFraction returns the resource fraction as a plain
			// multiplier; for example, a value of 150% yields 1.5.
			lineSpacing = resources.getFraction(R.fraction.lineSpacing, 1, 1);
			// getDimensionPixelSize rounds to whole pixels, while textSize and lineHeight below
			// keep fractional pixels from getDimension.
			paddingSmall = resources.getDimensionPixelSize(R.dimen.paddingSmall);
			paddingLarge = resources.getDimensionPixelSize(R.dimen.paddingLarge);
			textSize = resources.getDimension(R.dimen.textSize);
			lineHeight = resources.getDimension(R.dimen.lineHeight);
            hebrewScale = resources.getFraction(R.fraction.hebrewScale, 1, 1);
            englishScale = resources.getFraction(R.fraction.englishScale, 1, 1);
            rashiScale = resources.getFraction(R.fraction.rashiScale, 1, 1);
			marginSmall = resources.getDimensionPixelSize(R.dimen.marginSmall);
			smallMargin = resources.getDimensionPixelSize(R.dimen.smallMargin);
		}
	}
}
