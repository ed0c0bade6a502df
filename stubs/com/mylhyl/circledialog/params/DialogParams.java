// Stand-in for CircleDialog's DialogParams (com.mylhyl.circledialog.params): settings of the dialog window.
package com.mylhyl.circledialog.params;

/**
 * Only animStyle here; CircleDialog's DialogParams also has gravity, dim and cancel settings.
 */
public class DialogParams {
    /** Window animation style resource; 0 keeps the default. */
    public int animStyle;
}
