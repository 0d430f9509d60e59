// Stand-in for AndEngine (not available here): the layout game activity. onCreate builds the
// engine, sets the layout, binds the render view's touches, creates resources and scene, and
// starts the frame loop; pause/resume stop and restart it.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SimpleLayoutGameActivity extends Activity {

	protected Engine mEngine;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final EngineOptions engineOptions = onCreateEngineOptions();
		mEngine = new Engine(engineOptions);
		if (engineOptions.isFullscreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The orientation is always landscape here, unlike AndEngine, which takes it from the
		// engine options.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		onSetContentView();
		// Resources and scene are made at once in onCreate here, unlike AndEngine, which makes
		// them after the render surface is created.
		onCreateResources();
		mEngine.setScene(onCreateScene());
		mEngine.start();
	}

	/** Sets the layout and sends the render view's touches to the engine. */
	protected void onSetContentView() {
		setContentView(getLayoutID());
		final View renderSurfaceView = findViewById(getRenderSurfaceViewID());
		if (renderSurfaceView == null) {
			throw new IllegalStateException("The layout has no render surface view with the id of getRenderSurfaceViewID()");
		}
		renderSurfaceView.setOnTouchListener(mEngine);
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.onDestroy();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	protected boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
		return mEngine.enableAccelerationSensor(this, pAccelerationListener);
	}

	protected boolean disableAccelerationSensor() {
		return mEngine.disableAccelerationSensor(this);
	}
}
