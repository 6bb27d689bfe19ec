/*
 * A thread that, while running is true, repeatedly locks the surface canvas and posts it straight
 * back without drawing.
 */
package com.talrira.camera;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private boolean running;

	@Override
	public void run() {
		Canvas canvas;
		while (running) {
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null)
				surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
