// Stand-in for the ad SDK's reward video listener type (no ads shown, nothing sent).
package api.ttreward;

public class Reward_API_TT {
    public interface TTRewardListener {
        void onLoaded();

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();

        void onVideoComplete();

        void onError(int code, String msg);
    }
}
