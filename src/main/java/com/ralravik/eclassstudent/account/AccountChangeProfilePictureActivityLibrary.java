package com.ralravik.eclassstudent.account;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

// A member of AccountChangeProfilePictureActivity moved out of it, unchanged, with the interface it
// implemented: uCrop's fragment callback (UCropFragmentCallback, UCropFragment.UCropResult), which
// the uCrop stand-in (stubs/android/com/yalantis/ucrop) lacks; the activity starts uCrop as an activity and takes its result in
// onActivityResult, and no app code creates a UCropFragment. This file is not compiled
// (tools/left-out.txt).
abstract class AccountChangeProfilePictureActivityLibrary extends AccountChangeProfilePictureActivity implements UCropFragmentCallback {

    @Override
    public final void onCropFinish(UCropFragment.UCropResult result) {
        // Mirrors the crop handling in onActivityResult for when UCrop runs as a fragment. Other
        // result codes are ignored.
        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropResult(result.mResultData);
                break;

            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(result.mResultData);
                if (cropError != null) {
                    cropError.toString();
                }
                break;
        }
    }
}
