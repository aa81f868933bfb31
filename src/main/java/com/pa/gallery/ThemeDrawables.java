/*
 * Builds the drawables a GalleryView uses for one theme number: two gradients with the same colors
 * running top-to-bottom and bottom-to-top, a rounded border and a rounded fill. Themes 0 to 4 have
 * their own gradient colors, and any other number falls to the default set. Only theme 0 changes
 * color from its initial value.
 */
package com.pa.gallery;

import android.graphics.drawable.GradientDrawable;

class ThemeDrawables
{
	final GalleryView owner;
	int color;
	
	GradientDrawable borderDrawable;
	GradientDrawable fillDrawable;
	/**
	 * In every theme gradientDown and gradientUp get the same three colors and differ only in
	 * orientation.
	 */
	GradientDrawable gradientDown;
	GradientDrawable gradientUp;
	
	public ThemeDrawables(final GalleryView galleryView, final int theme)
	{
		owner = galleryView;
		color = 0xFFFFFF;
		switch (theme)
		{
		case 0:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-16156481, -16156481, -16156481});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-16156481, -16156481, -16156481});
			borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-415415, -612352, -406462});
			// Every border and fill gets the same corner radius, 5 dip converted with
			// DensityUtils.dipToPixels for the owner's context.
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			// setColor replaces the gradient colors passed to the constructor with one solid
			// color, so only this value shows in the border.
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1998133616, 1998133616, 1998133616});
			// The fill color is the same in every theme; only the gradients differ, plus, for
			// theme 0, the border constructor and color.
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			// The only theme that replaces the initial color value.
			color = -7158214;
			break;
		case 1:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-8537861, -16500879, -8537861});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-8537861, -16500879, -8537861});
			// Themes other than 0 build the border and fill with the no-argument constructor and
			// rely on setColor alone.
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable();
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			break;
		case 2:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14305670, -16100221, -6165568});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-14305670, -16100221, -6165568});
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable();
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			break;
		case 3:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-10373696, -7543346, -6296606});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-10373696, -7543346, -6296606});
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable();
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			break;
		case 4:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {-613032, -1147889, -1739769});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {-613032, -1147889, -1739769});
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable();
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			break;
		// Negative theme numbers and any above 4 land here.
		default:
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {-16744193, -8076801, -16744193});
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {-16744193, -8076801, -16744193});
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
			borderDrawable.setColor(0);
			fillDrawable = new GradientDrawable();
			fillDrawable.setColor(1998133616);
			fillDrawable.setCornerRadius(DensityUtils.dipToPixels(galleryView.context, 5));
		}
	}
}
