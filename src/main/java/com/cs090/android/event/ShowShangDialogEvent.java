/*
 * Event pairing a LocalScene with an index, both held in public fields set by the constructor.
 */
package com.cs090.android.event;

import com.cs090.android.entity.LocalScene;

public class ShowShangDialogEvent {
    public LocalScene l;
    public int index;

    public ShowShangDialogEvent(LocalScene l,int index){
        this.l = l;
        this.index = index;
    }
}
