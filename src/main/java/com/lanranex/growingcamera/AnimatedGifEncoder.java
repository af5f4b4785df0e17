/*
 * Encodes bitmaps into an animated GIF through the gifencoder library. start binds the output
 * stream and drops any earlier encoder. The first addFrame builds the encoder from that frame's
 * size and the repeat count, so setRepeat must come before it. Every step reports failure as false
 * rather than throwing.
 */
package com.lanranex.growingcamera;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF of bitmaps. The first frame sets the GIF's size; a frame of another
 * size is scaled to it. A delay applies to the frames added after it is set.
 */
public class AnimatedGifEncoder {
	private OutputStream out;
	private GifEncoder encoder;
	private int width, height;
	private int repeat = 0;
	private int delay = 0;

	public boolean start(OutputStream os) {
		out = os;
		// Clearing the encoder makes the next frame start a new GIF that takes its own size.
		encoder = null;
		return os != null;
	}

	/** The GIF's loop count; 0 loops forever. */
	public void setRepeat(int iter) {
		repeat = iter;
	}

	public void setDelay(int ms) {
		delay = ms;
	}

	public boolean addFrame(Bitmap im) {
		if (im == null || out == null) {
			return false;
		}
		try {
			if (encoder == null) {
				width = im.getWidth();
				height = im.getHeight();
				encoder = new GifEncoder(out, width, height, repeat);
			}
			if (im.getWidth() != width || im.getHeight() != height) {
				im = Bitmap.createScaledBitmap(im, width, height, true);
			}
			// Copies ARGB pixels with a stride of one row: a 480x640 frame fills 307200 ints.
			int[] pixels = new int[width * height];
			im.getPixels(pixels, 0, width, 0, 0, width, height);
			// The delay is read for each frame, so a change applies only to later frames.
			encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns false when no frame was added. It flushes the stream but never closes it.
	 */
	public boolean finish() {
		if (encoder == null) {
			return false;
		}
		try {
			encoder.finishEncoding();
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
