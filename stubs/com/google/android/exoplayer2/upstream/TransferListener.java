// Plain stand-in for ExoPlayer 2.4's TransferListener: told of data transfers; none occur here.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
