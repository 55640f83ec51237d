/*
 * Routes permission outcomes to Activity_resume_detail by request code. grant and denied map code
 * 2 (external storage), 3 (camera) and 4 (write settings) to that activity's success and failure
 * methods. Only code 2 has a rationale step, and any other code falls through to the default
 * branch without calling the activity.
 */
package com.lorvavik.minemodule;

import com.zhy.m.permission.PermissionProxy;

public class Activity_resume_detail$$PermissionProxy implements PermissionProxy<Activity_resume_detail>{

    @Override
    public void grant(Activity_resume_detail source, int requestCode) {
        switch(requestCode){

            case 2:
                source.requestSdcardSuccess();
                break;

            case 3:
                source.requestCameraSuccess();
                break;

            case 4:
                source.requestWriteSettingSuccess();
                break;

            default:
                break;

        }
    }

    @Override
    public void denied(Activity_resume_detail source, int requestCode) {
        switch(requestCode){

            case 2:
                source.requestSdcardFailed();
                break;

            case 3:
                source.requestCameraFailed();
                break;

            case 4:
                source.requestWriteSettingFailed();
                break;

            default:
                break;

        }
    }

    @Override
    public void rationale(Activity_resume_detail source, int requestCode) {
        // Only code 2 has a rationale handler: whyNeedSdCard, which asks for the storage
        // permission again.
        switch(requestCode){

            case 2:
                source.whyNeedSdCard();
                break;

            default:
                break;

        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns true only for code 2, the one code that rationale handles, so every other code
        // reports false and gets no rationale step.
        switch(requestCode){

            case 2:
                return true;

            default:
                break;

        }
        return false;
    }
}
