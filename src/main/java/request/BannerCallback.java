package request;

/** Receives the school's banner and badge image URLs (or the failure) of AppSyncTask.requestSchoolBanner; the home header (MediaTask kind 17) shows them through its ImagePairListener.loadImages. */
public interface BannerCallback {
    void onBannerLoaded(String bannerUrl, String badgeUrl);

    void onBannerFailed();
}
