/*
 * Routes permission callbacks for GoJobActivity by request code. Code 2 goes to the sdcard
 * methods, 3 to the camera methods and 4 to the write-settings methods. Any other code falls out
 * of the switch and does nothing.
 */
package com.lorvavik.activity;

import com.zhy.m.permission.PermissionProxy;

public class GoJobActivity$$PermissionProxy implements PermissionProxy<GoJobActivity>{
	@Override
	public void grant(com.lorvavik.activity.GoJobActivity source, int requestCode) {
		switch(requestCode) {
			case 2:
				source.requestSdcardSuccess();
				return;
			case 3:
				source.requestCameraSuccess();
				return;
			case 4:
				source.requestWriteSettingSuccess();
				return;
		}

	}

	@Override
	public void denied(com.lorvavik.activity.GoJobActivity source, int requestCode) {
		switch(requestCode) {
			case 2:
				source.requestSdcardFailed();
				return;
			case 3:
				source.requestCameraFailed();
				return;
			case 4:
				source.requestWriteSettingFailed();
				return;
		}

	}

	@Override
	public void rationale(com.lorvavik.activity.GoJobActivity source, int requestCode) {
		switch(requestCode) {
			case 2:
				source.whyNeedSdCard();
				return;
		}

	}

	/**
	 * Only code 2 has a rationale step, so this returns true for 2 and false for every other code,
	 * matching rationale() above.
	 */
	@Override
	public boolean needShowRationale(int requestCode) {
		switch(requestCode) {
			case 2:
				return true;
		}
		return false;
	}


}
