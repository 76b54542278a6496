/*
 * Bus route record with a number, an operator, two endpoints and type codes, built by one of two
 * constructors.
 */
package app.model;

public final class BusRoute {
    public int routeId;
    public int type;
    public String routeNumber;
    public String company;
    public int serviceType;
    public final String origin;
    public final String destination;
    /** An account row read through the full form keeps its school code as destination. */
    public String schoolCode;

    public final String getDestination() {
        return this.destination;
    }

    public final String getRouteNumber() {
        return this.routeNumber;
    }

    public final void setRouteNumber(String str) {
        this.routeNumber = str;
    }

    /**
     * Short form: serviceType and type stay 0, and schoolCode stays null.
     */
    public BusRoute(int routeId, String routeNumber, String company, String origin, String destination) {
        this.routeNumber = routeNumber;
        this.company = company;
        this.origin = origin;
        this.destination = destination;
        this.routeId = routeId;
    }

    public BusRoute(int serviceType, int type, int routeId, String routeNumber, String company,
                    String origin, String destination) {
        this.routeNumber = routeNumber;
        this.company = company;
        this.serviceType = serviceType;
        this.origin = origin;
        // The chained assignment gives schoolCode and destination the same value. Later changes to
        // schoolCode do not touch the final destination.
        this.destination = this.schoolCode = destination;
        this.type = type;
        this.routeId = routeId;
    }
}
