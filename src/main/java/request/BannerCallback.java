package request;

/** Receives the school's banner and badge image URLs (or the failure) of AppSyncTask.requestSchoolBanner. */
public interface BannerCallback {
    void onBannerLoaded(String bannerUrl, String badgeUrl);

    void onBannerFailed();
}
