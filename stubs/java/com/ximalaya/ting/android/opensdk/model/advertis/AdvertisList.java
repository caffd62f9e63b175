// Stand-in for the Ximalaya open SDK AdvertisList: the ads of a sound (the stand-in player plays none).
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
