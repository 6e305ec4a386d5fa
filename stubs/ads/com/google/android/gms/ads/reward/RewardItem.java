// Stand-in for Google Mobile Ads (not served here): only the members the app calls. See README.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
