// Stand-in for CircleDialog's ConfigButton: lets the caller change a button's ButtonParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
