/*
 * Rewarded counterpart of the interstitial show callbacks, with one more callback that hands over
 * the earned IReward.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

public interface IRewardedAdShowListener {
    void onRewardedShowed(RewardedAd rewardedAd);

    void onRewardedClicked(RewardedAd rewardedAd);

    void onRewardedClosed(RewardedAd rewardedAd);

    void onUserRewarded(RewardedAd rewardedAd, IReward reward);

    void onRewardedFailedShow(RewardedAd rewardedAd, ShowError error, String message);
}
