// Stand-in for VasDolly's com.tencent.vasdolly.helper.ChannelReaderUtil, which is not served.
// VasDolly reads a channel name that a packaging tool wrote into the APK's signing block. This
// build writes none, so, as the real reader does for an APK without a channel, it returns null
// (the callers then use their default channel).
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
