/*
 * Chooses at construction between a microphone-based and an alternative dolphin helper, depending
 * on whether the device reports a microphone, and forwards the view request and each lifecycle
 * call to the chosen one. getDolphinInteractiveView must be called first, because it creates the
 * helper every other method calls.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import org.zenrenex.together.entities.DolphinNoiseEntity;

public class DolphinEcholocationHelper {
	private Activity mActivity;
	private boolean mMicrophone;
	private DolphinNoiseEntity mDolphinNoiseEntity;
	private DolphinInteractiveWithMic mDolphinInteractiveHelper;
	private DolphinInteractiveAlternative mDolphinInteractiveHelper2;
	
	public DolphinEcholocationHelper(Activity activity,DolphinNoiseEntity entity) {
		this.mActivity = activity;
		this.mDolphinNoiseEntity = entity;
		// The flag is fixed for the object's lifetime, so every delegating method targets the same
		// helper type.
		if(mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
		{
			mMicrophone = true;
		}else{
			mMicrophone = false;
		}
		
	}
	
	/**
	 * Each call creates a new helper of the chosen type and replaces the previous one, so later
	 * lifecycle calls act on the most recent view.
	 */
	public View getDolphinInteractiveView()
	{
		View view;
		if(mMicrophone){
			mDolphinInteractiveHelper = new DolphinInteractiveWithMic(mActivity,mDolphinNoiseEntity);
			view = mDolphinInteractiveHelper.getDolphinInteractiveView();
		}else{
			mDolphinInteractiveHelper2 = new DolphinInteractiveAlternative(mActivity,mDolphinNoiseEntity);
			view = mDolphinInteractiveHelper2.getDolphinInteractiveView();
		}
		return view;
	}
	
	public void onPause() {
		if(mMicrophone){
			mDolphinInteractiveHelper.onPause();
		}else{
			mDolphinInteractiveHelper2.onPause();
		}	
	}

	public void onResume() {
		if(mMicrophone){
			mDolphinInteractiveHelper.onResume();
		}else{
			mDolphinInteractiveHelper2.onResume();
		}
		
	}
	
	public void onDestroy() {
		if(mMicrophone){
			mDolphinInteractiveHelper.onDestroy();
		}else{
			mDolphinInteractiveHelper2.onDestroy();
		}
		
	}
	public void stop(){
		if(mMicrophone){
			mDolphinInteractiveHelper.stop();
		}else{
			mDolphinInteractiveHelper2.stop();
		}
		
	}
	public void initialize(){
		if(mMicrophone){
			mDolphinInteractiveHelper.initialize();
		}else{
			mDolphinInteractiveHelper2.initialize();
		}
	}
	public void resetViews(){
		Log.d("TAG", "xxx reset");
		if(mMicrophone){
			mDolphinInteractiveHelper.resetViews();
		}else{
			mDolphinInteractiveHelper2.resetViews();
		}
	}
}
