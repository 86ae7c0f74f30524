package com.altevia.icjl.tanachtext;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import app.bible.res.ColorRes;
import app.bible.res.DimenRes;
import app.core.bible.res.FractionRes;

import com.altevia.tanachbible.AppPrefs;

public class TextDimens {

	static int primaryColor;
	static int secondaryColor;
	public static int tanachTextColor;
	private static int tanachTextColorAlt;
	private static int englishColor;
	private static int englishColorAlt;
	private static int rashiSize;
	private static int rashiColor;
	private static int rashiColorAlt;
	private static int erashiSize;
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


    public static int getTanachColor() {
		return AppPrefs.isHideAnnotations() ? englishColorAlt : englishColor;
	}

	public static int getTanachTextColor() {
		return AppPrefs.isHideAnnotations() ? tanachTextColorAlt : tanachTextColor;
	}

	public static int getFlowingColor() {
		return AppPrefs.isHideAnnotations() ? flowingColorAlt : flowingColor;
	}

	public static int getRashiColor() {
		return AppPrefs.isHideAnnotations() ? erashiSize : rashiSize;
	}

	public static int getEnglishColor() {
		return AppPrefs.isHideAnnotations() ? rashiColorAlt : rashiColor;
	}

	public static int getErashiColor() {
		return AppPrefs.isHideAnnotations() ? erashiColorAlt : erashiColor;
	}

	public static float lineSpacing;

	private static boolean loaded;


	public static void loadResources(Context ctx) {
		if(!loaded) {
			loaded = true;
			Resources resources = ctx.getResources();
			primaryColor = ContextCompat.getColor(ctx, ColorRes.primary);
			secondaryColor = ContextCompat.getColor(ctx, ColorRes.secondary);
			tanachTextColor = ContextCompat.getColor(ctx, ColorRes.tanachText);
			tanachTextColorAlt = ContextCompat.getColor(ctx, ColorRes.tanachTextAlt);
			englishColor = ContextCompat.getColor(ctx, ColorRes.english);
			englishColorAlt = ContextCompat.getColor(ctx, ColorRes.englishAlt);
			rashiSize = ContextCompat.getColor(ctx, ColorRes.rashiLabel);
			erashiSize = ContextCompat.getColor(ctx, ColorRes.erashiLabel);
			rashiColor = ContextCompat.getColor(ctx, ColorRes.rashi);
			rashiColorAlt = ContextCompat.getColor(ctx, ColorRes.rashiAlt);
			erashiColor = ContextCompat.getColor(ctx, ColorRes.erashi);
			erashiColorAlt = ContextCompat.getColor(ctx, ColorRes.erashiAlt);
			flowingColor = ContextCompat.getColor(ctx, ColorRes.flowing);
			flowingColorAlt = ContextCompat.getColor(ctx, ColorRes.flowingAlt);
			lineSpacing = resources.getFraction(FractionRes.lineSpacing, 1, 1);
			paddingSmall = resources.getDimensionPixelSize(DimenRes.paddingSmall);
			paddingLarge = resources.getDimensionPixelSize(DimenRes.paddingLarge);
			textSize = resources.getDimension(DimenRes.textSize);
			lineHeight = resources.getDimension(DimenRes.lineHeight);
            hebrewScale = resources.getFraction(FractionRes.hebrewScale, 1, 1);
            englishScale = resources.getFraction(FractionRes.englishScale, 1, 1);
            rashiScale = resources.getFraction(FractionRes.rashiScale, 1, 1);
			marginSmall = resources.getDimensionPixelSize(DimenRes.marginSmall);
			smallMargin = resources.getDimensionPixelSize(DimenRes.smallMargin);
		}
	}
}
