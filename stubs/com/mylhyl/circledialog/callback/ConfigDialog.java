// Stand-in for CircleDialog's ConfigDialog: lets the caller change the DialogParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
