// Stand-in for the ad network's SDK: there is no ad network here. Why an ad was not served.
package com.facebook.ads;

public class AdError {
}
