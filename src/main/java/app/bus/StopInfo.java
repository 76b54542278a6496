package app.bus;

/** One stop of a bus route, as the route-stop reply (GetBusRouteStop) lists it. */
public final class StopInfo {
    public String company, routeNo, bound, stop, nameEn, nameTc, nameSc, lat, lng, seq;
}
