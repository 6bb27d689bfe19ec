package com.talrira.camera;

import android.graphics.Bitmap;

/**
 * The twelve filters of CameraView.filterIndex, in the order of its toasts. Lines are drawn where
 * the luminance changes sharply; the sensitivity (CameraActivity.intensity) sets how weak a
 * change still makes a line.
 */
public class CartoonFilter {
	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	// The textures as grey values, read again only when IconBitmaps has decoded new ones.
	private static Bitmap crosshatchBitmap = null;
	private static Bitmap pencilBitmap = null;
	private static int[] crosshatch;
	private static int[] pencil;

	/**
	 * Turns one NV21 frame (width x height luminance bytes, then a V/U pair for each 2x2 block)
	 * into ARGB pixels. Filters 3, 4, 7 and 8 come out grey, since drawPhoto turns the colour
	 * slider to contrast for them.
	 */
	static void apply(byte[] nv21, int width, int height, int filter, float intensity,
			int[] argb) {
		if (crosshatchBitmap != IconBitmaps.crosshatchBwTexture) {
			crosshatchBitmap = IconBitmaps.crosshatchBwTexture;
			crosshatch = greys(crosshatchBitmap);
		}
		if (pencilBitmap != IconBitmaps.pencilBwTexture) {
			pencilBitmap = IconBitmaps.pencilBwTexture;
			pencil = greys(pencilBitmap);
		}
		int hatchWidth = crosshatchBitmap.getWidth();
		int hatchHeight = crosshatchBitmap.getHeight();
		int paperWidth = pencilBitmap.getWidth();
		int paperHeight = pencilBitmap.getHeight();
		// Intensity 1 makes a line of a change of 8 grey levels, intensity 0 only of 80.
		int threshold = (int) (80 - 72 * intensity);
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int up = Math.max(y - 1, 0) * width;
			int down = Math.min(y + 1, height - 1) * width;
			int uv = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int i = row + x;
				int edge = Math.abs((nv21[row + Math.min(x + 1, width - 1)] & 0xff)
						- (nv21[row + Math.max(x - 1, 0)] & 0xff))
						+ Math.abs((nv21[down + x] & 0xff) - (nv21[up + x] & 0xff));
				boolean line = edge > threshold;
				// BT.601, from the studio range of the camera to 0..255
				int c = 298 * ((nv21[i] & 0xff) - 16) + 128;
				int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
				int u = (nv21[uv + (x | 1)] & 0xff) - 128;
				int lum = clamp(c >> 8);
				int r = clamp((c + 409 * v) >> 8);
				int g = clamp((c - 100 * u - 208 * v) >> 8);
				int b = clamp((c + 516 * u) >> 8);
				int hatch = crosshatch[y % hatchHeight * hatchWidth + x % hatchWidth];
				int paper = pencil[y % paperHeight * paperWidth + x % paperWidth];
				// The smooth pencil darkens with the change, fully at twice the threshold.
				int dark = Math.min(255, edge * 128 / Math.max(threshold, 1));
				int smooth = 255 - (255 - paper) * dark / 255;
				switch (filter) {
				case 0:
					argb[i] = line ? BLACK : rgb(posterise(r, 4), posterise(g, 4), posterise(b, 4));
					break;
				case 1:
					r = posterise(r, 3);
					g = posterise(g, 3);
					b = posterise(b, 3);
					argb[i] = line ? rgb(r / 2, g / 2, b / 2) : rgb(r, g, b);
					break;
				case 2:
					int sepia = line ? 0 : luminance(posterise(r, 4), posterise(g, 4),
							posterise(b, 4));
					argb[i] = rgb(sepia, sepia * 7 / 8, sepia * 5 / 8);
					break;
				case 3:
					argb[i] = line ? WHITE : BLACK;
					break;
				case 4:
					// Heavy: half the change makes a line.
					argb[i] = edge > threshold / 2 ? BLACK : WHITE;
					break;
				case 5:
					argb[i] = line ? rgb(r, g, b) : BLACK;
					break;
				case 6:
					argb[i] = line ? BLACK : lum < hatch ? grey(hatch) : WHITE;
					break;
				case 7:
					argb[i] = line ? grey(paper) : WHITE;
					break;
				case 8:
					argb[i] = grey(smooth);
					break;
				case 9:
					argb[i] = rgb(tint(smooth, r), tint(smooth, g), tint(smooth, b));
					break;
				case 10:
					argb[i] = rgb(tint(posterise(r, 4), paper), tint(posterise(g, 4), paper),
							tint(posterise(b, 4), paper));
					break;
				default:
					argb[i] = grey(smooth * lum / 255);
					break;
				}
			}
		}
	}

	// Reads the whole texture once, by luminance.
	private static int[] greys(Bitmap texture) {
		int[] pixels = new int[texture.getWidth() * texture.getHeight()];
		texture.getPixels(pixels, 0, texture.getWidth(), 0, 0, texture.getWidth(),
				texture.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = luminance(p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff);
		}
		return pixels;
	}

	// BT.601 weights in 256ths, the same grey the camera gives for a colour.
	private static int luminance(int r, int g, int b) {
		return (r * 77 + g * 150 + b * 29) >> 8;
	}

	// The middle of one of a few equal steps, so that flat areas look painted.
	private static int posterise(int value, int levels) {
		int step = 256 / levels;
		return Math.min(255, value / step * step + step / 2);
	}

	// Shades value halfway towards black by how dark shade is.
	private static int tint(int value, int shade) {
		return value * (255 + shade) / 510;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : value > 255 ? 255 : value;
	}

	private static int grey(int value) {
		return rgb(value, value, value);
	}

	private static int rgb(int r, int g, int b) {
		return 0xFF000000 | r << 16 | g << 8 | b;
	}
}
