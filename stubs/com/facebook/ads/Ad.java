// Stand-in for the ad network's SDK: there is no ad network here. An ad that a listener is told about.
package com.facebook.ads;

public interface Ad {
}
