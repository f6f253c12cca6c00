// Stand-in for the ad SDK's reward video: no ads shown, nothing sent; answers "no ad" at once.
package com.dotools.toutiaolibrary;

import android.app.Activity;

import api.ttreward.Reward_API_TT;

public class TT_RewardVideo {
    public void LoadTTReward(Activity activity, String appId, String codeId, String userId, String rewardName,
            int rewardAmount, int orientation, boolean flag1, int option, boolean flag2,
            Reward_API_TT.TTRewardListener listener) {
        listener.onError(-1, "no ad");
    }
}
