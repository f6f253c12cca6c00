// Stand-in for the ad SDK's banner listener type (no ads shown, nothing sent).
package api.ttbanner;

public class Banner_API_TT {
    public interface TTBannerListener {
        void onLoad(int width);

        void onObClicked(int width);

        void onObShow(int width);

        void onError(int code, String errorMsg);

        void onRenderFail(String errorMsg, int width);

        void onRenderSuccess();
    }
}
