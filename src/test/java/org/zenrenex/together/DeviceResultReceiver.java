package org.zenrenex.together;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Part of the host: ResultReceiver runs as on a device, posting each result to its Handler's
 * thread (Robolectric's own shadow calls back on the sending thread).
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiver {
}
