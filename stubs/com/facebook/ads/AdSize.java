// Stand-in for the ad network's SDK: there is no ad network here. The banner sizes that the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
