// Stand-in for the InMobi ads SDK's ad meta info (an ad service, not to be had here at a version that fits).
package com.inmobi.ads;

public final class AdMetaInfo {
}
