// Stand-in for CircleDialog's ButtonParams: settings of a dialog button.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    /**
     * Only textColor here; CircleDialog's ButtonParams also has size, height and background
     * settings.
     */
    public int textColor = 0xFF007AFF;
}
