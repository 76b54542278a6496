/*
 * One step of the repeating arrival-time refresh, holding both slots' route data as read when
 * refreshEta built it. Each run requests slot 1 and slot 2 when their routes are non-empty and the
 * requester exists, then schedules itself again on the fragment's handler.
 */
package app.adapter;

public final class EtaRefreshTask implements Runnable {
    public final BusEtaFragment fragment;
    public final String routeOne;
    public final String companyOne;
    public final String stopIdOne;
    public final String serviceTypeOne;
    public final String routeTwo;
    public final String companyTwo;
    public final String stopIdTwo;
    public final String serviceTypeTwo;

    public EtaRefreshTask(BusEtaFragment fragment, String routeOne, String companyOne, String stopIdOne, String serviceTypeOne, String routeTwo, String companyTwo, String stopIdTwo, String serviceTypeTwo) {
        this.fragment = fragment;
        this.routeOne = routeOne;
        this.companyOne = companyOne;
        this.stopIdOne = stopIdOne;
        this.serviceTypeOne = serviceTypeOne;
        this.routeTwo = routeTwo;
        this.companyTwo = companyTwo;
        this.stopIdTwo = stopIdTwo;
        this.serviceTypeTwo = serviceTypeTwo;
    }

    @Override
    public final void run() {
        BusEtaFragment fragment = this.fragment;

        if (this.fragment.busEtaRequester != null && !this.routeOne.isEmpty()) {
            fragment.busEtaRequester.fetchEta(1, companyOne, routeOne, stopIdOne, serviceTypeOne);
        }

        if (fragment.busEtaRequester != null && !this.routeTwo.isEmpty()) {
            fragment.busEtaRequester.fetchEta(2, companyTwo, routeTwo, stopIdTwo, serviceTypeTwo);
        }

        // Runs again every minute
        this.fragment.handler.postDelayed(this, 60000L);
        // Clearing firstLoad makes later refreshEta calls request directly instead of posting
        // another loop; this class never stops its own reposting.
        this.fragment.firstLoad = false;
    }
}
